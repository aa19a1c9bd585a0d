/*
 * Holds the activity a task belongs to and is Serializable, so it can travel inside a bundle. All
 * three fields come from the parser and have only getters.
 */
package com.selvalia.taskmobile.entity;

import java.io.Serializable;

/**
 * 任务所属的活动，随 SelectTask 打包传递。
 */
public class PPZActivity implements Serializable {
	/**
	 * A fixed version id keeps deserialization matching this class as long as the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String activitytaskid;	//活动ID
	private String description;	//活动名称
	private String type;	//0/1 两种活动标志
	public String getActivitytaskid() {
		return activitytaskid;
	}
	public String getDescription() {
		return description;
	}
	public String getType() {
		return type;
	}
}
