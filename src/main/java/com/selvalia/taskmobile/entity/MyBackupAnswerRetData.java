/*
 * Mirrors the backup-answer response. Here retData is a list directly, not a nested object.
 */
package com.selvalia.taskmobile.entity;

import java.util.List;

/**
 * 备份答案接口的返回：{retStatus, retData:[MyBackupAnswer...]}。
 */
public class MyBackupAnswerRetData {
	private RetStatus retStatus;
	private List<MyBackupAnswer> retData;
	public List<MyBackupAnswer> getRetData() {
		return retData;
	}
}
