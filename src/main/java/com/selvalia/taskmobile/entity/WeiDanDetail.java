/*
 * Read-only Gson item for one detail line: the address, the referral fee, and the task and subtask
 * titles, all kept as strings.
 */
package com.selvalia.taskmobile.entity;

/**
 * 微单的一条明细。
 */
public class WeiDanDetail {
	private String addressDetail;
	private String rferralFee;	//推荐费
	private String subTaskTitle;
	private String taskTitle;	//以 _ 分隔
	public String getAddressDetail() {
		return addressDetail;
	}
	public String getRferralFee() {
		return rferralFee;
	}
	public String getSubTaskTitle() {
		return subTaskTitle;
	}
	public String getTaskTitle() {
		return taskTitle;
	}
}
