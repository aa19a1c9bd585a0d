/*
 * Shows the update prompt as a standard AlertDialog and, on confirm, downloads the package through
 * DownloadDialog_new.download while a horizontal ProgressDialog follows its percent messages.
 * FINISH hands the file to DownloadDialog_new.install. FAIL shows a toast and, for a forced
 * update, reopens the prompt, so a forced update is offered again after every failure.
 */
package com.selvalia.taskmobile.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * 版本更新提示（系统对话框样式）：显示更新说明，“立即更新”后在进度对话框里下载安装包，
 * 下载完交给系统安装。force为"1"时是强制更新：不能取消，下载失败后重新提示
 */
public class DownloadDialogNEW {

	public void showDialog(final Context context, final String url, final String message, final String force) {
		// A forced prompt has no negative button and cannot be dismissed with the back key.
		final boolean forced = "1".equals(force);
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("发现新版本").setMessage(message)
				.setCancelable(!forced)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(context, url, message, force);
					}
				});
		if (!forced) {
			builder.setNegativeButton("以后再说", null);
		}
		builder.show();
	}

	private void download(final Context context, final String url, final String message, final String force) {
		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("正在下载新版本...");
		progressDialog.setMax(100);
		// Non-cancelable, so the progress dialog stays open until a FINISH or FAIL message
		// arrives.
		progressDialog.setCancelable(false);
		progressDialog.show();
		// The handler runs on the main looper because the download thread posts from the
		// background and the dialogs must be changed on the UI thread.
		DownloadDialog_new.download(url, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DownloadDialog_new.PROGRESS:
					progressDialog.setProgress(msg.arg1);
					break;
				case DownloadDialog_new.FINISH:
					progressDialog.dismiss();
					DownloadDialog_new.install(context);
					break;
				case DownloadDialog_new.FAIL:
					progressDialog.dismiss();
					Toast.makeText(context, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
					if ("1".equals(force)) {
						showDialog(context, url, message, force);
					}
					break;
				}
			}
		});
	}
}
