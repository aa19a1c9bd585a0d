/*
 * Mirrors the leave-message response. The messages sit under retData.mymessage, so callers read
 * two levels down after checking retStatus.
 */
package com.selvalia.taskmobile.entity;

import java.util.List;

/**
 * 留言接口的返回：{retStatus, retData:{mymessage:[...]}}。
 */
public class MyLeaveMessageRetData {
	private RetStatus retStatus;
	private RetData retData;
	public RetStatus getRetStatus() {
		return retStatus;
	}
	public RetData getRetData() {
		return retData;
	}

	/** retData 层 */
	public static class RetData {
		private List<MyLeaveMessage> mymessage;
		public List<MyLeaveMessage> getMymessage() {
			return mymessage;
		}
	}
}
