/*
 * Mirrors the recommend-detail response. The detail list sits under
 * retData.myrecommendresultdetail, so callers go through getRetData first; only the JSON parser
 * fills these fields.
 */
package com.selvalia.taskmobile.entity;

import java.util.List;

/**
 * 推荐明细接口的返回：{retStatus, retData:{myrecommendresultdetail:[...]}}。
 */
public class MyRecommendResultDetailRetDate {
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
		private List<MyRecommendResultDetail> myrecommendresultdetail;
		public List<MyRecommendResultDetail> getMyrecommendresultdetail() {
			return myrecommendresultdetail;
		}
	}
}
