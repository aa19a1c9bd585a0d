/*
 * Mirrors the my-task response. It reuses MapTaskData, so both task endpoints yield the same task
 * list type.
 */
package com.selvalia.taskmobile.entity;

/**
 * 我的任务接口的返回：{retStatus, retData:{task:[MyTask...]}}。
 */
public class MyTaskRetData {
	private RetStatus retStatus;
	private MapTaskData retData;
	public RetStatus getRetStatus() {
		return retStatus;
	}
	public MapTaskData getRetData() {
		return retData;
	}
}
