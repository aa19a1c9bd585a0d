package com.selvalia.taskmobile.common.util.upyun;

import android.content.Context;

import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;

/**
 * 带进度的答卷媒体上传：同 UploadMedia.upload(int)，另在主线程报告总进度；
 * completedCount 为已经传完的媒体数，上传不早于这个序号开始。
 */
public class UploadMediaTask extends UploadMedia {

	private int completedCount;

	public UploadMediaTask(AllSaveQuestionAnswer allSaveQuestionAnswer) {
		super(allSaveQuestionAnswer);
	}

	public UploadMediaTask(AllSaveQuestionAnswer allSaveQuestionAnswer, Context context, int versionCode) {
		super(allSaveQuestionAnswer, context, versionCode);
	}

	public UploadMediaTask(AllSaveQuestionAnswer allSaveQuestionAnswer, Context context, int versionCode,
			int completedCount) {
		super(allSaveQuestionAnswer, context, versionCode);
		this.completedCount = completedCount;
	}

	@Override
	public void upload(int startIndex) {
		super.upload(Math.max(startIndex, completedCount));
	}

	@Override
	void progress(final long done, final long total) {
		mainHandler.post(new Runnable() {
			public void run() {
				progressListener(done, total);
			}
		});
	}

	/** 上传进度（字节） */
	public void progressListener(long transferedBytes, long totalBytes) {
	}
}
