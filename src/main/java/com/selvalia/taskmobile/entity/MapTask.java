/*
 * Wraps the map-task response around a MapTaskData. It is the only response class here that lets
 * callers replace retData after parsing.
 */
package com.selvalia.taskmobile.entity;

/**
 * 地图任务接口的返回：{retStatus, retData:{task:[...]}}。
 */
public class MapTask {
	private RetStatus retStatus;
	private MapTaskData retData;
	public RetStatus getRetStatus() {
		return retStatus;
	}
	public MapTaskData getRetData() {
		return retData;
	}
	public void setRetData(MapTaskData retData) {
		this.retData = retData;
	}
}
