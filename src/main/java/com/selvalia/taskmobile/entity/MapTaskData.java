/*
 * Holds the task list shared by the map-task and my-task responses. It is an ArrayList that
 * callers may replace through setTask.
 */
package com.selvalia.taskmobile.entity;

import java.util.ArrayList;

/**
 * 地图任务 retData：{task:[MyTask...]}。
 */
public class MapTaskData {
	private ArrayList<MyTask> task;
	public ArrayList<MyTask> getTask() {
		return task;
	}
	public void setTask(ArrayList<MyTask> task) {
		this.task = task;
	}
}
