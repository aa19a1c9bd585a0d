/*
 * Holds one task as listed on the map or in my tasks, with every field kept as a string exactly as
 * received. Coordinates, distance, reward, counts and flags all need parsing or string comparison
 * by callers. The class has only getters, so instances come solely from the JSON parser and cannot
 * be changed afterwards. Booking, status and ownership checks each compare specific fields against
 * string codes.
 */
package com.selvalia.taskmobile.entity;

/**
 * 地图/我的任务中的一个任务。
 */
public class MyTask {
	private String taskId;
	private String subTaskId;
	private String taskName;
	private String reward;
	private String range;	//"纬度 经度"
	private String workRange;
	private String executeNum;
	private String addressStatus;
	private String endTime;
	private String bookuser;
	private String status;	//0 审核中
	/**
	 * Distance is text, so ordering by it needs a numeric parse first; as strings, "900" sorts
	 * after "1200".
	 */
	private String length;	//距离（米）
	private String realAddress;
	private String rangeV2;
	private String sub_reward;
	private String hexecute_num;	//1 且 canBook 为 2 时可预约
	private String canBook;
	private String applyed;
	private String DIY;
	private String owner_id;
	private String mark;
	private String count;
	private String cycle;
	private String bphone;
	private String bcredit;
	/**
	 * All getters return the raw field, which is null whenever the response omitted that key.
	 */
	public String getTaskId() {
		return taskId;
	}
	public String getSubTaskId() {
		return subTaskId;
	}
	public String getTaskName() {
		return taskName;
	}
	public String getReward() {
		return reward;
	}
	public String getRange() {
		return range;
	}
	public String getWorkRange() {
		return workRange;
	}
	public String getExecuteNum() {
		return executeNum;
	}
	public String getAddressStatus() {
		return addressStatus;
	}
	public String getEndTime() {
		return endTime;
	}
	public String getBookuser() {
		return bookuser;
	}
	public String getStatus() {
		return status;
	}
	public String getLength() {
		return length;
	}
	public String getRealAddress() {
		return realAddress;
	}
	public String getRangeV2() {
		return rangeV2;
	}
	public String getSub_reward() {
		return sub_reward;
	}
	public String getHexecute_num() {
		return hexecute_num;
	}
	public String getCanBook() {
		return canBook;
	}
	public String getApplyed() {
		return applyed;
	}
	public String getDIY() {
		return DIY;
	}
	public String getOwner_id() {
		return owner_id;
	}
	public String getMark() {
		return mark;
	}
	public String getCount() {
		return count;
	}
	public String getCycle() {
		return cycle;
	}
	public String getBphone() {
		return bphone;
	}
	public String getBcredit() {
		return bcredit;
	}
}
