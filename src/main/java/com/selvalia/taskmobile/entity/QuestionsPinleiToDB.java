package com.selvalia.taskmobile.entity;

/**
 * 品类题接口返回的原始 JSON 暂存。
 * FinalDb 表：表名为类名，列为字段，id 为自增主键。
 */
public class QuestionsPinleiToDB {
	private int id;
	private String subjectId;
	private String questionData;	//QuestionRetData_PinleiList 的 JSON
	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}
	public String getQuestionData() {
		return questionData;
	}
	public void setQuestionData(String questionData) {
		this.questionData = questionData;
	}
}
