package com.selvalia.taskmobile.common.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 * 可缩放的题目图片：图片先整张放进屏幕居中显示（此时缩放比例为getScaleRate），
 * getScale是图片当前相对原图的缩放比例；zoomTo、postTranslateDur在给定毫秒内平滑完成
 */
public class MyImageViewQuestion extends ImageView {

	private int imageWidth;
	private int imageHeight;

	public MyImageViewQuestion(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
			return;
		}
		imageWidth = drawable.getIntrinsicWidth();
		imageHeight = drawable.getIntrinsicHeight();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float scaleRate = getScaleRate();
		Matrix m = new Matrix();
		m.setScale(scaleRate, scaleRate);
		m.postTranslate((dm.widthPixels - imageWidth * scaleRate) / 2, (dm.heightPixels - imageHeight * scaleRate) / 2);
		setImageMatrix(m);
	}

	public float getScale() {
		float[] v = new float[9];
		getImageMatrix().getValues(v);
		return v[Matrix.MSCALE_X];
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	/** 整张图片放进屏幕时的缩放比例（没有图片时为1） */
	public float getScaleRate() {
		if (imageWidth == 0) {
			return 1f;
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return Math.min((float) dm.widthPixels / imageWidth, (float) dm.heightPixels / imageHeight);
	}

	/** 以(centerX, centerY)为中心，在durationMs毫秒内缩放到scale */
	public void zoomTo(final float scale, final float centerX, final float centerY, final float durationMs) {
		final float startScale = getScale();
		final long startTime = SystemClock.uptimeMillis();
		post(new Runnable() {
			@Override
			public void run() {
				float t = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / durationMs);
				float k = (startScale + (scale - startScale) * t) / getScale();
				Matrix m = new Matrix(getImageMatrix());
				m.postScale(k, k, centerX, centerY);
				setImageMatrix(m);
				if (t < 1f) {
					post(this);
				}
			}
		});
	}

	/** 在durationMs毫秒内把图片竖直移动dy */
	public void postTranslateDur(final float dy, final float durationMs) {
		final long startTime = SystemClock.uptimeMillis();
		post(new Runnable() {
			float moved = 0;

			@Override
			public void run() {
				float t = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / durationMs);
				Matrix m = new Matrix(getImageMatrix());
				m.postTranslate(0, dy * t - moved);
				moved = dy * t;
				setImageMatrix(m);
				if (t < 1f) {
					post(this);
				}
			}
		});
	}
}
