package com.selvalia.taskmobile.entity;

/**
 * 接口原始返回的本地缓存。
 * FinalDb 表：表名为类名，列为字段，id 为自增主键。
 */
public class UserInfoToDB {
	private int id;
	private String uid;
	private String myinfo;	//原始 JSON
	private String mytype;	//login / UPDATE_INFO / COUNTER_INFO
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getMyinfo() {
		return myinfo;
	}
	public void setMyinfo(String myinfo) {
		this.myinfo = myinfo;
	}
	public void setMytype(String mytype) {
		this.mytype = mytype;
	}
}
