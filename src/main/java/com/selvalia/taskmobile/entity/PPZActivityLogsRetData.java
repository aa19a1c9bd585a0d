/*
 * Mirrors the activity-log response. Here retData is an ArrayList of logs directly, with no nested
 * object.
 */
package com.selvalia.taskmobile.entity;

import java.util.ArrayList;

/**
 * 活动记录接口的返回：{retStatus, retData:[PPZActivityLogs...]}。
 */
public class PPZActivityLogsRetData {
	private RetStatus retStatus;
	private ArrayList<PPZActivityLogs> retData;
	public RetStatus getRetStatus() {
		return retStatus;
	}
	public ArrayList<PPZActivityLogs> getRetData() {
		return retData;
	}
}
