/*
 * Holds one recommend result as strings. The expiry flag is compared as the text "true" and the
 * reward as text, so no field is parsed here.
 */
package com.selvalia.taskmobile.entity;

/**
 * 一条推荐结果。
 */
public class MyRecommendResult {
	private String address;
	private String createtime;
	private String outoffdate;	//"true" 已过期
	private String phone;
	private String recommendreward;	//0 时无明细
	private String uid;
	public String getAddress() {
		return address;
	}
	public String getCreatetime() {
		return createtime;
	}
	public String getOutoffdate() {
		return outoffdate;
	}
	public String getPhone() {
		return phone;
	}
	public String getRecommendreward() {
		return recommendreward;
	}
	public String getUid() {
		return uid;
	}
}
