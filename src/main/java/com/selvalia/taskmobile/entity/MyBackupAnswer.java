/*
 * Holds one answer set backed up on the server, with its response and subtask ids. The answers
 * stay a raw JSON string for callers to parse.
 */
package com.selvalia.taskmobile.entity;

/**
 * 服务器上备份的一份答案。
 */
public class MyBackupAnswer {
	private String responseid;
	private String subtaskid;
	private String answers;	//AllSaveQuestionAnswer 的 JSON
	public String getResponseid() {
		return responseid;
	}
	public String getSubtaskid() {
		return subtaskid;
	}
	public String getAnswers() {
		return answers;
	}
}
