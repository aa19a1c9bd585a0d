/*
 * Builds the album list from one MediaStore query. Rows come newest first, and each path is
 * appended to the album keyed by its bucket id; the album is created the first time that id is
 * seen.
 */
package com.selvalia.taskmobile.module.task;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册管理：从媒体库读出所有相册（按文件夹分组的图片）
 */
public class ImageManager {

	/** 相册列表，打开相册选择页前由 loadAllBucketList 填好 */
	public static List<Bucket> bucketList;

	/** 一个相册 */
	public static class Bucket {
		/** 相册名 */
		public String name;
		/** 缩略图路径（最新一张图片） */
		public String thumbnailPath;
		/** 相册中所有图片的路径，最新的在前 */
		public List<String> imagePaths = new ArrayList<String>();
	}

	/** 读取所有相册，按最新图片排序 */
	public static List<Bucket> loadAllBucketList(Context context) {
		// LinkedHashMap keeps albums in first-seen order. Because rows arrive newest first, albums
		// are ordered by their newest image, and that image becomes the thumbnail. Example: rows
		// A/x, B/y, A/z give album A [x, z] followed by B [y].
		Map<String, Bucket> buckets = new LinkedHashMap<String, Bucket>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor leaves the map empty, so an empty list is returned.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				String bucketId = cursor.getString(1);
				Bucket bucket = buckets.get(bucketId);
				if (bucket == null) {
					bucket = new Bucket();
					bucket.name = cursor.getString(2);
					bucket.thumbnailPath = path;
					buckets.put(bucketId, bucket);
				}
				bucket.imagePaths.add(path);
			}
			cursor.close();
		}
		return new ArrayList<Bucket>(buckets.values());
	}
}
