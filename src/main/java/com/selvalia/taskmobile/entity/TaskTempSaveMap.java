/*
 * FinalDb row for the search cache, one task per row. mType tells whether taskData parses as
 * MyTask JSON or as SelectTask JSON, and taskname is stored as a separate column beside the JSON.
 * Only taskData has a getter.
 */
package com.selvalia.taskmobile.entity;

/**
 * 搜索用的任务缓存，一行一个任务。
 * FinalDb 表：表名为类名，列为字段，id 为自增主键。
 */
public class TaskTempSaveMap {
	private int id;
	private String uid;
	private String mType;	//map：MyTask 的 JSON；list：SelectTask 的 JSON
	private String taskname;
	private String taskData;
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setmType(String mType) {
		this.mType = mType;
	}
	public void setTaskname(String taskname) {
		this.taskname = taskname;
	}
	public String getTaskData() {
		return taskData;
	}
	public void setTaskData(String taskData) {
		this.taskData = taskData;
	}
}
