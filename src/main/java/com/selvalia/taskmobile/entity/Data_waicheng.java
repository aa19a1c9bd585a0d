/*
 * Stores one table row per saved update time. Callers set the task id and the last update time,
 * then read the time back for the next request.
 */
package com.selvalia.taskmobile.entity;

/**
 * 外层问卷的更新时间，下次请求时作为 updateTime 传给服务器。
 * FinalDb 表：表名为类名，列为字段，id 为自增主键。
 */
public class Data_waicheng {
	private int id;
	private String taskId;
	private String updateTimeLast;
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public String getUpdateTimeLast() {
		return updateTimeLast;
	}
	public void setUpdateTimeLast(String updateTimeLast) {
		this.updateTimeLast = updateTimeLast;
	}
}
