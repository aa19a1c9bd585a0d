/*
 * Mirrors the set-password response. The data key here is uid in lower case, not the uId used by
 * the login and bind responses, so the field name must match that spelling.
 */
package com.selvalia.taskmobile.entity;

/**
 * 设置密码接口的返回：{retStatus, retData:{uid}}。
 */
public class ModifyPasswordRetData {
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
		private String uid;
		public String getUid() {
			return uid;
		}
	}
}
