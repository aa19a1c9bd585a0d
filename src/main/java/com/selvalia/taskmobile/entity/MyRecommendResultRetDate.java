/*
 * Mirrors the recommend-result response. The result list sits under retData.myrecommendresult, so
 * callers read getRetData and then getMyrecommendresult after checking retStatus.
 */
package com.selvalia.taskmobile.entity;

import java.util.List;

/**
 * 推荐结果接口的返回：{retStatus, retData:{myrecommendresult:[...]}}。
 */
public class MyRecommendResultRetDate {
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
		private List<MyRecommendResult> myrecommendresult;
		public List<MyRecommendResult> getMyrecommendresult() {
			return myrecommendresult;
		}
	}
}
