/*
 * Stand-in for afinal's net.tsz.afinal.FinalHttp (not served by any registry): download(url, target,
 * isResume, callback) fetches url into the file target on a background thread and reports through
 * the AjaxCallBack on the main thread. With isResume, an existing target is continued with an HTTP
 * Range request; otherwise it is overwritten. A failed download leaves no partial new file.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {

	private final Handler main = new Handler(Looper.getMainLooper());

	public void download(final String url, final String target, final boolean isResume,
			final AjaxCallBack<File> callBack) {
		callBack.onStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File file = new File(target);
				long have = isResume && file.exists() ? file.length() : 0;
				int status = 0;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					if (have > 0) {
						conn.setRequestProperty("Range", "bytes=" + have + "-");
					}
					status = conn.getResponseCode();
					if (status >= 300) {
						throw new IOException("HTTP " + status + " " + conn.getResponseMessage());
					}
					if (status != HttpURLConnection.HTTP_PARTIAL) {
						have = 0;
					}
					long length = conn.getContentLength();
					final long count = length < 0 ? -1 : have + length;
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file, have > 0);
					try {
						byte[] buf = new byte[8192];
						long current = have;
						long reported = 0;
						for (int n; (n = in.read(buf)) > 0;) {
							out.write(buf, 0, n);
							current += n;
							long now = System.currentTimeMillis();
							if (now - reported >= 200) {
								reported = now;
								final long sofar = current;
								main.post(new Runnable() {
									@Override
									public void run() {
										callBack.onLoading(count, sofar);
									}
								});
							}
						}
					} finally {
						out.close();
						in.close();
					}
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(file);
						}
					});
				} catch (final IOException e) {
					if (!isResume) {
						file.delete();
					}
					final int errorNo = status >= 300 ? status : 0;
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, errorNo, e.getMessage());
						}
					});
				}
			}
		}, "FinalHttp").start();
	}
}
