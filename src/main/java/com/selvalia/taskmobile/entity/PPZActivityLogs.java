/*
 * Holds one activity reward log as text: activity name, answer time, reward and task name.
 */
package com.selvalia.taskmobile.entity;

/**
 * 一条活动奖励记录。
 */
public class PPZActivityLogs {
	private String activename;
	private String answertime;
	private String reward;
	private String taskname;
	public String getActivename() {
		return activename;
	}
	public String getAnswertime() {
		return answertime;
	}
	public String getReward() {
		return reward;
	}
	public String getTaskname() {
		return taskname;
	}
}
