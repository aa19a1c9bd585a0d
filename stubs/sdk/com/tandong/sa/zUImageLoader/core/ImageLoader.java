/*
 * Stand-in for SmartAndroid's com.tandong.sa.zUImageLoader.core.ImageLoader (not served by any
 * registry): hands on to the served com.nostra13.universalimageloader:universal-image-loader:1.9.5.
 * The served loader needs init(configuration) once; this does it with the default configuration on
 * the first displayImage, from the image view's application context.
 */
package com.tandong.sa.zUImageLoader.core;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoader {

	private static final ImageLoader INSTANCE = new ImageLoader();

	private final com.nostra13.universalimageloader.core.ImageLoader loader =
			com.nostra13.universalimageloader.core.ImageLoader.getInstance();

	public static ImageLoader getInstance() {
		return INSTANCE;
	}

	/** Loads uri (http(s)://, file://, drawable://, assets://) into imageView, as options say. */
	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
		synchronized (this) {
			if (!loader.isInited()) {
				loader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
			}
		}
		loader.displayImage(uri, imageView, options.options);
	}
}
