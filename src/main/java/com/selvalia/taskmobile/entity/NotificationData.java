/*
 * Mirrors the notification response. Here retData is the list of notifications itself rather than
 * a nested object.
 */
package com.selvalia.taskmobile.entity;

import java.util.List;

/**
 * 消息接口的返回：{retStatus, retData:[NotificationInfo...]}。
 */
public class NotificationData {
	private RetStatus retStatus;
	private List<NotificationInfo> retData;
	public RetStatus getRetStatus() {
		return retStatus;
	}
	public List<NotificationInfo> getRetData() {
		return retData;
	}
}
