/*
 * Holds one completed task's details as strings: name, progress, expected reward, owner task id,
 * review time and result reasons, plus the response's answer time, position, review duration, id
 * and address checks. It only stores values through getters and setters; nothing is parsed or
 * checked, so progress and reward stay in whatever text form they were set. It is declared
 * Parcelable and is the element type of CompleteTaskData's list.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CompleteTask implements Parcelable {
	private String taskname;   //任务名
	private String taskcount;  //任务进度
	private String taskmoney;  //预计酬金
	private String taskid_owner; //任务ID
	private String shensucontent;  //微单验收不合格原因
	/**
	 * Like shensucontent and whybuhege, stored and returned as-is with no format imposed here.
	 */
	private String shenhetime;
	private String whybuhege;
	
	
	public String getWhybuhege() {
		return whybuhege;
	}
	public void setWhybuhege(String whybuhege) {
		this.whybuhege = whybuhege;
	}
	public String getShenhetime() {
		return shenhetime;
	}
	public void setShenhetime(String shenhetime) {
		this.shenhetime = shenhetime;
	}
	public String getShensucontent() {
		return shensucontent;
	}
	public void setShensucontent(String shensucontent) {
		this.shensucontent = shensucontent;
	}
	public String getTaskid_owner() {
		return taskid_owner;
	}
	public void setTaskid_owner(String taskid_owner) {
		this.taskid_owner = taskid_owner;
	}
	
	public String getTaskname() {
		return taskname;
	}
	public void setTaskname(String taskname) {
		this.taskname = taskname;
	}
	public String getTaskcount() {
		return taskcount;
	}
	public void setTaskcount(String taskcount) {
		this.taskcount = taskcount;
	}
	public String getTaskmoney() {
		return taskmoney;
	}
	public void setTaskmoney(String taskmoney) {
		this.taskmoney = taskmoney;
	}
	
	/**
	 * The response-level fields from here on are independent of the task-level ones above; nothing
	 * ties them together beyond sharing one object.
	 */
	private String answer_time;   //回答时间
	private String responseposition; //应答位置信息
	private String examinedays;    //审核用时
	private String responseid;    //应答ID
	
	private String launchposition;  //立项范围
	private String reallyaddress;   //实际位置
	private String addressIDnum;   //小区地址编号
	private String addressstatus;   //地址在小区级别上是否在立项范围内
	public String getAnswer_time() {
		return answer_time;
	}
	public void setAnswer_time(String answer_time) {
		this.answer_time = answer_time;
	}
	public String getResponseposition() {
		return responseposition;
	}
	public void setResponseposition(String responseposition) {
		this.responseposition = responseposition;
	}
	public String getExaminedays() {
		return examinedays;
	}
	public void setExaminedays(String examinedays) {
		this.examinedays = examinedays;
	}
	public String getResponseid() {
		return responseid;
	}
	public void setResponseid(String responseid) {
		this.responseid = responseid;
	}
	public String getLaunchposition() {
		return launchposition;
	}
	public void setLaunchposition(String launchposition) {
		this.launchposition = launchposition;
	}
	public String getReallyaddress() {
		return reallyaddress;
	}
	public void setReallyaddress(String reallyaddress) {
		this.reallyaddress = reallyaddress;
	}
	public String getAddressIDnum() {
		return addressIDnum;
	}
	public void setAddressIDnum(String addressIDnum) {
		this.addressIDnum = addressIDnum;
	}
	public String getAddressstatus() {
		return addressstatus;
	}
	public void setAddressstatus(String addressstatus) {
		this.addressstatus = addressstatus;
	}

	@Override
	public int describeContents() {
		// Returning 0 declares that the parceled contents hold no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	
}
