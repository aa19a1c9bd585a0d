/*
 * Stand-in for SmartAndroid's com.tandong.sa.bitmap.BitmapInfo (not served by any registry). The app
 * creates one and never calls it.
 */
package com.tandong.sa.bitmap;

import android.content.Context;

public class BitmapInfo {

	private final Context context;

	public BitmapInfo(Context context) {
		this.context = context;
	}
}
