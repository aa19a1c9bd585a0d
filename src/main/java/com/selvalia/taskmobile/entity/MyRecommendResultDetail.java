/*
 * Holds one line of recommend-reward detail as text: task name, answer time and points.
 */
package com.selvalia.taskmobile.entity;

/**
 * 推荐奖励的一条明细。
 */
public class MyRecommendResultDetail {
	private String answer_time;
	private String integral_num;
	private String taskname;
	public String getAnswer_time() {
		return answer_time;
	}
	public String getIntegral_num() {
		return integral_num;
	}
	public String getTaskname() {
		return taskname;
	}
}
