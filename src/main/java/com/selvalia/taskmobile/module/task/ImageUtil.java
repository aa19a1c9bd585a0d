/*
 * Static bitmap helpers meant to be chained. decodeFile reads a scaled-down bitmap,
 * readPictureDegree and rotaingImageView turn it upright, and createWaterBitmap stamps text onto a
 * mutable copy. galleryAddPic asks the media scanner to index a saved file, and getImageThumbnail
 * combines decoding with centre cropping.
 */
package com.selvalia.taskmobile.module.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;

import java.io.IOException;

/**
 * 图片工具：缩略图、按尺寸解码、旋转、水印、加入相册
 */
public class ImageUtil {

	/** 缩略图（w × h，居中裁切） */
	public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
		Bitmap bitmap = decodeFile(imagePath, width, height);
		if (bitmap == null) {
			return null;
		}
		// OPTIONS_RECYCLE_INPUT recycles the decoded bitmap after cropping, so only the returned
		// bitmap stays usable.
		return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/** 解码照片，边长缩到不小于 Constant.hWidth × Constant.hHeith */
	public static Bitmap decodeFile(String path) {
		return decodeFile(path, Constant.hWidth, Constant.hHeith);
	}

	/** 按需要的宽高取采样率解码，结果不小于 width × height */
	public static Bitmap decodeFile(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample size while one more halving still covers the target on both sides.
		// Example: a 4000×3000 file with a 200×200 target goes to 2, 4 and 8, then stops because
		// 3000/16 is 187, so it decodes at 500×375. Unknown or small bounds leave the size at 1.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 照片的旋转角度（EXIF） */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			// Flips, transposes and a missing tag all count as 0, and so does a failed read.
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** 旋转图片 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** 左下角加地点和时间水印 */
	public static Bitmap createWaterBitmap(Bitmap src, String address, String time) {
		Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.YELLOW);
		// The text size is the width divided by 25, but at least 16. For a 1000-wide image that
		// gives 40 with a margin of 20, so the time baseline sits 20 above the bottom and the
		// address baseline 80 above it.
		paint.setTextSize(Math.max(16, bitmap.getWidth() / 25));
		paint.setShadowLayer(2, 1, 1, Color.BLACK);
		float margin = paint.getTextSize() / 2;
		canvas.drawText(time, margin, bitmap.getHeight() - margin, paint);
		canvas.drawText(address, margin, bitmap.getHeight() - margin * 2 - paint.getTextSize(), paint);
		return bitmap;
	}

	/** 让媒体库收录这张图片 */
	public static void galleryAddPic(Context context, String path) {
		MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
	}
}
