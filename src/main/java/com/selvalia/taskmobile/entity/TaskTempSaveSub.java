/*
 * FinalDb row that caches one task's subtask list. uid and taskId identify the row and taskData
 * holds the response JSON. Only taskData can be read back through a getter.
 */
package com.selvalia.taskmobile.entity;

/**
 * 子任务列表（SelectTaskRetData 的 JSON）按任务缓存。
 * FinalDb 表：表名为类名，列为字段，id 为自增主键。
 */
public class TaskTempSaveSub {
	private int id;
	private String uid;
	private String taskId;
	private String taskData;
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public String getTaskData() {
		return taskData;
	}
	public void setTaskData(String taskData) {
		this.taskData = taskData;
	}
}
