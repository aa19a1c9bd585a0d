package com.selvalia.taskmobile.common.util.upyun;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 上传一个排队等待的视频到存储（协议见 UploadMedia）。execute() 在后台线程上传，回调在主线程，
 * 并带回排队文件名 tempfilename，供调用者删除队列中的记录。
 */
public class UploadMediaVideo {

	private final String localPath;
	private final String savePath;
	private final String tempfilename;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public UploadMediaVideo(Context context, String localPath, String savePath, String tempfilename) {
		this.localPath = localPath;
		this.savePath = savePath;
		this.tempfilename = tempfilename;
	}

	public void execute() {
		new Thread() {
			public void run() {
				String result = null;
				String error = null;
				try {
					result = UploadMedia.put(localPath, savePath, new UploadMedia.Progress() {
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
					error = "视频上传失败，请重试";
				}
				final String finalResult = result;
				final String finalError = error;
				mainHandler.post(new Runnable() {
					public void run() {
						completeListener(finalError == null, finalResult, finalError, tempfilename);
					}
				});
			}
		}.start();
	}

	/** 上传结束：isComplete 是否成功，result 为存储的应答，error 为失败提示 */
	public void completeListener(boolean isComplete, String result, String error, String tempfilename) {
	}

	/** 上传进度（字节） */
	public void progressListener(long transferedBytes, long totalBytes) {
	}
}
