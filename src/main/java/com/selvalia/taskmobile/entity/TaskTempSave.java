/*
 * FinalDb row that caches a user's task list. uid identifies the owner and taskData holds the raw
 * response JSON.
 */
package com.selvalia.taskmobile.entity;

/**
 * 任务列表（SelectTaskRetData 的 JSON）按用户缓存。
 * FinalDb 表：表名为类名，列为字段，id 为自增主键。
 */
public class TaskTempSave {
	private int id;
	private String uid;
	private String taskData;
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getTaskData() {
		return taskData;
	}
	public void setTaskData(String taskData) {
		this.taskData = taskData;
	}
}
