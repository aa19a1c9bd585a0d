/*
 * Mirrors the login response. The user id sits under retData, so callers read
 * getRetData().getuId() after checking retStatus.
 */
package com.selvalia.taskmobile.entity;

/**
 * 登录接口的返回：{retStatus, retData:{uId}}。
 */
public class LoginRetData {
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
		private String uId;
		public String getuId() {
			return uId;
		}
	}
}
