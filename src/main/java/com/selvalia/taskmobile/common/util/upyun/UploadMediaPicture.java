package com.selvalia.taskmobile.common.util.upyun;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 上传一张图片到存储（协议见 UploadMedia）。execute() 在后台线程上传，回调在主线程。
 */
public class UploadMediaPicture {

	private final String localPath;
	private final String remoteSavePath;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public UploadMediaPicture(Context context, String localPath, String remoteSavePath) {
		this.localPath = localPath;
		this.remoteSavePath = remoteSavePath;
	}

	public void execute() {
		new Thread() {
			public void run() {
				String result = null;
				String error = null;
				try {
					result = UploadMedia.put(localPath, remoteSavePath, new UploadMedia.Progress() {
						public void on(final long sent, final long total) {
							mainHandler.post(new Runnable() {
								public void run() {
									progressListener(sent, total);
								}
							});
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					error = "图片上传失败：" + e.getMessage();
				}
				final String finalResult = result;
				final String finalError = error;
				mainHandler.post(new Runnable() {
					public void run() {
						completeListener(finalError == null, finalResult, finalError);
					}
				});
			}
		}.start();
	}

	/** 上传结束：isComplete 是否成功，result 为存储的应答，error 为失败原因 */
	public void completeListener(boolean isComplete, String result, String error) {
	}

	/** 上传进度（字节） */
	public void progressListener(long transferedBytes, long totalBytes) {
	}
}
