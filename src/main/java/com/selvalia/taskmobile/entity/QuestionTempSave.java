/*
 * Caches the raw questionnaire JSON as one table row, tagged with task, user and kind. Callers set
 * every field before saving, then read back only questionData to parse it again.
 */
package com.selvalia.taskmobile.entity;

/**
 * 问卷返回的原始 JSON 暂存。
 * FinalDb 表：表名为类名，列为字段，id 为自增主键。
 */
public class QuestionTempSave {
	private int id;
	private String taskId;
	private String uid;
	private String mytype;	//Question / preview
	private String questionData;	//QuestionRetData 的 JSON
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setMytype(String mytype) {
		this.mytype = mytype;
	}
	public String getQuestionData() {
		return questionData;
	}
	public void setQuestionData(String questionData) {
		this.questionData = questionData;
	}
}
