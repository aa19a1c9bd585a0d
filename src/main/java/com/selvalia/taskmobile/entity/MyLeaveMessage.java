/*
 * Holds one leave-message entry as text. Callers use type to decide which side the message belongs
 * to.
 */
package com.selvalia.taskmobile.entity;

/**
 * 一条留言。
 */
public class MyLeaveMessage {
	private String content;
	private String send_time;
	private String type;	//1 我发的，其它为客服
	public String getContent() {
		return content;
	}
	public String getSend_time() {
		return send_time;
	}
	public String getType() {
		return type;
	}
}
