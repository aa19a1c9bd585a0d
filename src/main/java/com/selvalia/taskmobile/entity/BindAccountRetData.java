/*
 * Holds the parsed response of the bind-account call: a status block plus a nested data block with
 * the user id and recommend code, read only through getters.
 */
package com.selvalia.taskmobile.entity;

/**
 * 绑定账号接口的返回：{retStatus, retData:{uId, recommendCode}}。
 */
public class BindAccountRetData {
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
		private String recommendCode;
		public String getuId() {
			return uId;
		}
		public String getRecommendCode() {
			return recommendCode;
		}
	}
}
