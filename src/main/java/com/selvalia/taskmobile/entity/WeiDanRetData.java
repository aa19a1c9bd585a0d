/*
 * Unlike RegisterJSON, retData here is a JSON array, so it maps directly to a list of areas.
 */
package com.selvalia.taskmobile.entity;

import java.util.ArrayList;

/**
 * 微单接口的返回：{retStatus, retData:[WeiDanInfo...]}。
 */
public class WeiDanRetData {
	private RetStatus retStatus;
	private ArrayList<WeiDanInfo> retData;
	public RetStatus getRetStatus() {
		return retStatus;
	}
	public ArrayList<WeiDanInfo> getRetData() {
		return retData;
	}
}
