/*
 * One answer record, filled through setters, that is serialized to a file together with the other
 * answers and also posted as JSON. Each field name becomes an upload key, so renaming a field
 * changes both the upload key and the serialized form.
 */
package com.selvalia.taskmobile.entity;

import java.io.Serializable;

/**
 * 一道题的答案，随 AllSaveQuestionAnswer 存文件（ObjectOutputStream）并以 JSON 上传，字段名即上传的键。
 */
public class SaveQuestionAnswer implements Serializable {
	/**
	 * Pinned so that answer files written earlier still deserialize after a rebuild. Changing this
	 * value makes those files fail to load with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String qId;	//题目ID
	private String answer;	//选项序号/勾选的id（逗号分隔）/文本/文件名
	private String otherAnswer;	//其它选项的文本
	private String image;	//照片文件名，分号分隔
	private String type;	//媒体类型：3照片 5音频 6视频
	private String imgGps;	//照片位置，分号分隔
	private String imgTime;	//照片时间，分号分隔
	public String getqId() {
		return qId;
	}
	public void setqId(String qId) {
		this.qId = qId;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public String getOtherAnswer() {
		return otherAnswer;
	}
	public void setOtherAnswer(String otherAnswer) {
		this.otherAnswer = otherAnswer;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getImgGps() {
		return imgGps;
	}
	public void setImgGps(String imgGps) {
		this.imgGps = imgGps;
	}
	public String getImgTime() {
		return imgTime;
	}
	public void setImgTime(String imgTime) {
		this.imgTime = imgTime;
	}
}
