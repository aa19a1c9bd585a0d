/*
 * Groups the media files of one submission with the phone, task, subtask and title they belong to.
 * Only the file list can be read back.
 */
package com.selvalia.taskmobile.entity;

import java.util.ArrayList;

/**
 * 一次提交的媒体上传记录。
 */
public class UpLoadPictureLog {
	private String phone;
	private String taskId;
	private String subTaskId;
	private String title;
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public void setSubTaskId(String subTaskId) {
		this.subTaskId = subTaskId;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * Created empty, so callers can add UpLoadPicture items through the getter without a null
	 * check. The getter returns this live list, not a copy.
	 */
	private ArrayList<UpLoadPicture> upLoadPictures = new ArrayList<UpLoadPicture>();
	public ArrayList<UpLoadPicture> getUpLoadPictures() {
		return upLoadPictures;
	}
}
