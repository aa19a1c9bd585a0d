/*
 * Immutable record of one media file to upload, linking the file name to its question ID. type is
 * set in the constructor but has no getter here.
 */
package com.selvalia.taskmobile.entity;

/**
 * 一个待上传的媒体文件。
 */
public class UpLoadPicture {
	private String picName;
	private String questionId;
	private String type;	//媒体类型，6 为视频
	public String getPicName() {
		return picName;
	}
	public String getQuestionId() {
		return questionId;
	}
	public UpLoadPicture(String picName, String questionId, String type) {
		this.picName = picName;
		this.questionId = questionId;
		this.type = type;
	}
}
