/*
 * Gson holder for the task list's retData. task stays null when the JSON omits it.
 */
package com.selvalia.taskmobile.entity;

import java.util.ArrayList;

/**
 * 任务列表 retData：{task:[SelectTask...]}。
 */
public class SelectTaskData {
	private ArrayList<SelectTask> task;
	public ArrayList<SelectTask> getTask() {
		return task;
	}
	public void setTask(ArrayList<SelectTask> task) {
		this.task = task;
	}
}
