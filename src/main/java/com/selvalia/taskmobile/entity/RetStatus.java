package com.selvalia.taskmobile.entity;

/**
 * 每个接口返回的状态块 {"retCode":"100","errMsg":"..."}；"100" 为成功。
 */
public class RetStatus {
	private String retCode;	//100 成功，101/102 见各接口
	private String errMsg;	//错误信息
	public String getRetCode() {
		return retCode;
	}
	public String getErrMsg() {
		return errMsg;
	}
}
