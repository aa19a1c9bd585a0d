/*
 * Mirrors the exchange-record response. The record list sits one level down under retData, so
 * callers go through getRetData and then getMyExchangeRecord; only the JSON parser fills these
 * fields.
 */
package com.selvalia.taskmobile.entity;

import java.util.List;

/**
 * 兑换记录接口的返回：{retStatus, retData:{myExchangeRecord:[...]}}。
 */
public class ExchangeRecordRetData {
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
		private List<ExchangeRecord> myExchangeRecord;
		public List<ExchangeRecord> getMyExchangeRecord() {
			return myExchangeRecord;
		}
	}
}
