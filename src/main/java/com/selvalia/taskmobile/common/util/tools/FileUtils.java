package com.selvalia.taskmobile.common.util.tools;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

	/** 删除临时文件 */
	public static void deleteTempFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}
}
