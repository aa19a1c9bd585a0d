/*
 * Gson target for the task list response. The public setter lets callers replace retData after
 * parsing.
 */
package com.selvalia.taskmobile.entity;

/**
 * 任务列表接口的返回：{retStatus, retData:{task:[...]}}。
 */
public class SelectTaskRetData {
	private RetStatus retStatus;
	private SelectTaskData retData;
	public RetStatus getRetStatus() {
		return retStatus;
	}
	public SelectTaskData getRetData() {
		return retData;
	}
	public void setRetData(SelectTaskData retData) {
		this.retData = retData;
	}
}
