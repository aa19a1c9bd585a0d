package com.selvalia.taskmobile.common.util.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具。答题中的时间 = 开始时间 startTime + 本次打开后经过的时间（now - currentStartTime），
 * 不只依赖手机时钟。
 */
public class DateTime {

	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** 上一次生成的相册图片时间（毫秒），保证文件名不重复 */
	private static long lastGalleryTime = 0;

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getDate() {
		return new SimpleDateFormat(FORMAT).format(new Date());
	}

	/** 答题时间（秒） */
	public static long getServerCurrentTime(String startTime, String currentStartTime) {
		long now = System.currentTimeMillis();
		SimpleDateFormat format = new SimpleDateFormat(FORMAT);
		try {
			long start = format.parse(startTime).getTime();
			long currentStart = format.parse(currentStartTime).getTime();
			return (start + now - currentStart) / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
			return now / 1000;
		}
	}

	/** 答题结束时间 yyyy-MM-dd HH:mm:ss */
	public static String getServerEndTime(String startTime, String currentStartTime) {
		return getPicDate(getServerCurrentTime(startTime, currentStartTime));
	}

	/** 拍照文件名，由秒数得出，同一秒数得到同一名字 */
	public static String getPhotoFileName(long seconds) {
		return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(seconds * 1000)) + ".jpg";
	}

	/** 水印时间 yyyy-MM-dd HH:mm:ss */
	public static String getPicDate(long seconds) {
		return new SimpleDateFormat(FORMAT).format(new Date(seconds * 1000));
	}

	/** 相册图片的新文件名 yyyyMMdd_HHmmss_SSS.jpg，每次调用都不同 */
	public static synchronized String getGalleryPictureDate() {
		long time = Math.max(System.currentTimeMillis(), lastGalleryTime + 1);
		lastGalleryTime = time;
		return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date(time)) + ".jpg";
	}
}
