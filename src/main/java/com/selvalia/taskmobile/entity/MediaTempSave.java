/*
 * Records where a captured media file was saved, keyed by task, question and file name. Callers
 * set every field before saving a row, and later read back only the path.
 */
package com.selvalia.taskmobile.entity;

/**
 * 拍摄/录制的媒体文件记录，按文件名查路径。
 * FinalDb 表：表名为类名，列为字段，id 为自增主键。
 */
public class MediaTempSave {
	private int id;
	private String taskId;
	private String questionId;
	private String fileName;
	private String filePath;
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
