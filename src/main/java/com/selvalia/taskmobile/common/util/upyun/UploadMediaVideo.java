package com.selvalia.taskmobile.common.util.upyun;

import android.content.Context;

/**
 * 上传一个排队等待的视频到存储（协议见 UploadMedia）。execute() 在后台线程上传，回调在主线程，
 * 并带回排队文件名 tempfilename，供调用者删除队列中的记录。
 */
public class UploadMediaVideo extends UploadMediaPicture {

	private final String tempfilename;

	public UploadMediaVideo(Context context, String localPath, String savePath, String tempfilename) {
		super(context, localPath, savePath);
		this.tempfilename = tempfilename;
	}

	@Override
	public void completeListener(boolean isComplete, String result, String error) {
		completeListener(isComplete, result, isComplete ? null : "视频上传失败，请重试", tempfilename);
	}

	/** 上传结束：isComplete 是否成功，result 为存储的应答，error 为失败提示 */
	public void completeListener(boolean isComplete, String result, String error, String tempfilename) {
	}
}
