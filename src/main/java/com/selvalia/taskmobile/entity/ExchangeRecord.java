/*
 * Carries one exchange record as plain strings. The audit status and the amount stay text, so
 * callers compare the status against its string codes.
 */
package com.selvalia.taskmobile.entity;

/**
 * 一条兑换记录。
 */
public class ExchangeRecord {
	private String audit_status;	//0 审核中 1 通过 2 未通过
	private String exchange_num;	//金额
	private String exchange_time;
	private String reason;
	public String getAudit_status() {
		return audit_status;
	}
	public String getExchange_num() {
		return exchange_num;
	}
	public String getExchange_time() {
		return exchange_time;
	}
	public String getReason() {
		return reason;
	}
}
