/*
 * Mirrors the category-question response. The items are a list under the key retData_pinleiList,
 * not under retData.
 */
package com.selvalia.taskmobile.entity;

import java.util.List;

/**
 * 品类题接口的返回：{retStatus, retData_pinleiList:[...]}。
 */
public class QuestionRetData_PinleiList {
	private RetStatus retStatus;
	private List<RetData_pinleiSmallList> retData_pinleiList;
	public RetStatus getRetStatus() {
		return retStatus;
	}
	public List<RetData_pinleiSmallList> getRetData_pinleiList() {
		return retData_pinleiList;
	}
}
