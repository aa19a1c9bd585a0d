/*
 * Custom update dialog with its own layout that swaps its buttons for a progress bar during the
 * download. Its static helpers download, apkFile and install are also used by DownloadDialogNEW.
 * download writes the package on a background thread to the fixed apkFile path and reports
 * PROGRESS, FINISH or FAIL messages to the handler it is given. install opens that same path, so
 * it is called only after FINISH. On FAIL the instance handler restores the buttons so the user
 * can try again.
 */
package com.selvalia.taskmobile.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新对话框：显示更新说明，“立即更新”后下载安装包（显示进度），下载完交给系统安装。
 * force为"1"时是强制更新：没有“以后再说”，也不能返回取消
 */
public class DownloadDialog_new extends Dialog {

	/**
	 * These message codes are shared by the handlers of both update dialogs.
	 */
	static final int PROGRESS = 0;// arg1为百分比
	static final int FINISH = 1;
	static final int FAIL = 2;

	private String url;
	private String message;
	private boolean force;
	private ProgressBar progressBar;
	private TextView percent;
	private View buttons;

	public DownloadDialog_new(Activity activity, String url, String message) {
		this(activity, url, message, "0");
	}

	public DownloadDialog_new(Activity activity, String url, String message, String force) {
		super(activity);
		this.url = url;
		this.message = message;
		// Any value other than "1", including null, makes the update optional.
		this.force = "1".equals(force);
	}

	/** 第五个参数调用方传"1"，含义不明，不影响对话框 */
	public DownloadDialog_new(Activity activity, String url, String message, String force, String other) {
		this(activity, url, message, force);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_download);
		setCancelable(!force);
		((TextView) findViewById(R.id.download_message)).setText(message);
		progressBar = (ProgressBar) findViewById(R.id.download_progress);
		percent = (TextView) findViewById(R.id.download_percent);
		buttons = findViewById(R.id.download_buttons);
		Button cancel = (Button) findViewById(R.id.download_cancel);
		cancel.setVisibility(force ? View.GONE : View.VISIBLE);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.download_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hiding the buttons keeps a second download from being started while one is
				// running.
				buttons.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				percent.setVisibility(View.VISIBLE);
				download(url, handler);
			}
		});
	}

	/**
	 * Bound to the main looper so messages from the download thread update views on the UI thread;
	 * the views it uses are set in onCreate, before any download can start.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS:
				progressBar.setProgress(msg.arg1);
				percent.setText(msg.arg1 + "%");
				break;
			case FINISH:
				dismiss();
				install(getContext());
				break;
			case FAIL:
				// 失败后可以重新点“立即更新”
				Toast.makeText(getContext(), "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
				progressBar.setVisibility(View.GONE);
				percent.setVisibility(View.GONE);
				buttons.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	/** 下载安装包的位置 */
	static File apkFile() {
		// Every download writes to this same path, overwriting the previous file.
		return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.APK_PATH
				+ File.separator + SysCons.APK_NAME);
	}

	/** 在子线程下载安装包，进度、完成、失败发给handler */
	static void download(final String url, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				InputStream in = null;
				FileOutputStream out = null;
				try {
					File apk = apkFile();
					// Parent directories are created first so that FileOutputStream can open the
					// file.
					apk.getParentFile().mkdirs();
					conn = (HttpURLConnection) new URL(url).openConnection();
					// getContentLength returns -1 when the server sends no length, in which case
					// the percent below stays 0.
					long total = conn.getContentLength();
					in = conn.getInputStream();
					out = new FileOutputStream(apk);
					byte[] buffer = new byte[8192];
					long done = 0;
					int last = -1;
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						done += len;
						// Computed in long before the division: 2,500,000 of 10,000,000 bytes
						// gives 25.
						int p = total > 0 ? (int) (done * 100 / total) : 0;
						// A message goes out only when the whole percent changes, so there are at
						// most about 101 progress messages whatever the chunk count.
						if (p != last) {
							last = p;
							handler.obtainMessage(PROGRESS, p, 0).sendToTarget();
						}
					}
					// Closed explicitly before FINISH so that the file is complete when install
					// opens it; the finally block closes them again quietly.
					out.close();
					in.close();
					handler.sendEmptyMessage(FINISH);
				} catch (IOException e) {
					e.printStackTrace();
					// Any IOException, whether from connecting, reading or writing, ends in FAIL.
					handler.sendEmptyMessage(FAIL);
				} finally {
					Tools.closeQuietly(out);
					Tools.closeQuietly(in);
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}

	/** 交给系统安装 */
	static void install(Context context) {
		Intent intent = new Intent();
		// NEW_TASK is required when starting an activity from a non-Activity context such as a
		// dialog's getContext().
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// A file URI with the package-archive MIME type routes the intent to the system installer.
		intent.setDataAndType(Uri.fromFile(apkFile()), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
