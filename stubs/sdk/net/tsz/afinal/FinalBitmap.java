/*
 * Stand-in for afinal's net.tsz.afinal.FinalBitmap (not served by any registry): display(view, uri)
 * shows the image at uri (an http(s) URL, a file:// URI or a file path) in the view. The image is
 * read and decoded off the main thread, scaled down to the configured maximum size, and set on the
 * main thread; the loading image shows meanwhile, the fail image when it cannot be read. The cache
 * settings are accepted and not used (nothing is cached).
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FinalBitmap {

	private static final ExecutorService LOADERS = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "FinalBitmap");
			t.setDaemon(true);
			return t;
		}
	});

	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	/** The uri each view was last asked to show: a slower earlier load does not overwrite it. */
	private final Map<View, String> shown = new WeakHashMap<View, String>();
	private int loadingImage;
	private int failImage;
	private Bitmap failBitmap;
	private int maxWidth;
	private int maxHeight;

	private FinalBitmap(Context context) {
		this.context = context;
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public FinalBitmap configDiskCachePath(String path) {
		return this;
	}

	public FinalBitmap configMemoryCachePercent(float percent) {
		return this;
	}

	public FinalBitmap configBitmapLoadThreadSize(int size) {
		return this;
	}

	public FinalBitmap configLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		failImage = resId;
		failBitmap = null;
		return this;
	}

	/** null: a failed load leaves the loading image. */
	public FinalBitmap configLoadfailImage(Bitmap bitmap) {
		failBitmap = bitmap;
		failImage = 0;
		return this;
	}

	public FinalBitmap configBitmapMaxHeight(int height) {
		maxHeight = height;
		return this;
	}

	public FinalBitmap configBitmapMaxWidth(int width) {
		maxWidth = width;
		return this;
	}

	public void display(final View view, final String uri) {
		shown.put(view, uri);
		if (loadingImage != 0) {
			showResource(view, loadingImage);
		}
		LOADERS.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (!uri.equals(shown.get(view))) {
							return;
						}
						if (bitmap != null) {
							showBitmap(view, bitmap);
						} else if (failBitmap != null) {
							showBitmap(view, failBitmap);
						} else if (failImage != 0) {
							showResource(view, failImage);
						}
					}
				});
			}
		});
	}

	private void showResource(View view, int resId) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(resId);
		} else {
			view.setBackgroundResource(resId);
		}
	}

	private void showBitmap(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
		}
	}

	/** The decoded image at uri, or null when it cannot be read or decoded. */
	private Bitmap load(String uri) {
		byte[] data;
		try {
			InputStream in;
			if (uri.startsWith("http://") || uri.startsWith("https://")) {
				HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				in = conn.getInputStream();
			} else {
				in = new FileInputStream(uri.startsWith("file://") ? uri.substring("file://".length()) : uri);
			}
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				data = out.toByteArray();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		int sample = 1;
		while ((maxWidth > 0 && opts.outWidth / sample > maxWidth)
				|| (maxHeight > 0 && opts.outHeight / sample > maxHeight)) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}

	/** Loads are not tied to the screen's life here: nothing to resume. */
	public void onResume() {
	}

	/** Loads are not tied to the screen's life here: nothing to pause. */
	public void onPause() {
	}

	/** Loads are not tied to the screen's life here: a load still running just ends. */
	public void onDestroy() {
	}
}
