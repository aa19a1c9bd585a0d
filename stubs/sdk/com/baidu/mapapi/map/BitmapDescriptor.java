/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BitmapDescriptor: a marker's or info
 * window's image, either a bitmap already drawn (fromView) or a drawable resource that MapView
 * decodes with its own Resources when it first draws it (fromResource; the factory has no Context).
 */
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapDescriptor {

	private final int resId;
	private Bitmap bitmap;

	BitmapDescriptor(int resId, Bitmap bitmap) {
		this.resId = resId;
		this.bitmap = bitmap;
	}

	/** 取图：资源图首次使用时解码（图片资源直接取位图，形状等其他 drawable 画成位图） */
	Bitmap getBitmap(Resources res) {
		if (bitmap == null) {
			Drawable d = res.getDrawable(resId, null);
			if (d instanceof BitmapDrawable) {
				bitmap = ((BitmapDrawable) d).getBitmap();
			} else {
				int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 48;
				int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 48;
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				d.setBounds(0, 0, w, h);
				d.draw(new Canvas(bitmap));
			}
		}
		return bitmap;
	}
}
