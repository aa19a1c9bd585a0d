/*
 * One pending video upload, built with setters and written to disk with Java serialization so that
 * the pending-video list can read it back later. It records the question ID, the video name, the
 * source and save paths, the save time, and the task and subtask titles to display.
 */
package com.selvalia.taskmobile.entity;

import java.io.Serializable;

/**
 * 待上传的视频，写入 <qid><videoName>.dat 文件，未上传视频列表读取它。
 */
public class VideoTempSave implements Serializable {
	/**
	 * Keep this value fixed: existing .dat files are read against it, and a mismatch makes them
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String qid;
	private String videoName;
	private String filePath;
	private String savePath;
	private String saveTime;
	private String title;
	private String title_son;	//子任务名
	public String getQid() {
		return qid;
	}
	public void setQid(String qid) {
		this.qid = qid;
	}
	public String getVideoName() {
		return videoName;
	}
	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public String getSavePath() {
		return savePath;
	}
	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}
	public String getSaveTime() {
		return saveTime;
	}
	public void setSaveTime(String saveTime) {
		this.saveTime = saveTime;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle_son() {
		return title_son;
	}
	public void setTitle_son(String title_son) {
		this.title_son = title_son;
	}
}
