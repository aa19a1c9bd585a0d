/*
 * Holds everything saved for one questionnaire response so it can be written with Java
 * serialization: task and subtask ids, the separate _webtask id and status fields, upload status,
 * times, reward, device details, position, and the answers themselves as SaveQuestionAnswer lists.
 * The class has no logic of its own; every instance field has a plain getter and setter, so
 * callers fill it step by step and read it back unchanged. Both answer lists start as empty
 * ArrayLists, so their getters return null only after a setter has stored null.
 */
package com.selvalia.taskmobile.entity;

import android.location.Location;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AllSaveQuestionAnswer implements Serializable{
	/**
	 * Java serialization compares this id when reading; changing it makes copies written earlier
	 * fail with InvalidClassException, while fields added or removed under the same id still read,
	 * with missing values left at their defaults.
	 */
	private static final long serialVersionUID = 1L;
	/** The classes a saved copy holds: this one, its answers and their list; the readers restore no others. */
	public static final Class<?>[] SAVED_CLASSES = { AllSaveQuestionAnswer.class, SaveQuestionAnswer.class, ArrayList.class };
		
		private String GPS;
	    /**
	     * Reads 0 until set, like unUploadMediaNum; most other numeric-looking values here, such
	     * as reward, range and executeNum, are kept as strings and never parsed.
	     */
	    private int questionNO;
		private String taskId;
		private String responseId;
		private String uId;
		private String subTaskId;
		private String upStatus;
		private String phone;
		private String title;
		private String reward;
		private String startTime;
		private String endTime;
		private String responseId_webtask;
		private String taskId_webtask;
		private String status_webtask;
		private String weiDanRecommendedcode;
		private String workRange;
		private String addressStatus;
		private String range;
		private String executeNum;
		private String owner_id;
		private String title_son;
		private String currentStartTime;
		private String phoneIMEI;
		private String phoneModel;
		private String isMark;          //标记符
		
		public String getPhoneIMEI() {
			return phoneIMEI;
		}
		public void setPhoneIMEI(String phoneIMEI) {
			this.phoneIMEI = phoneIMEI;
		}
		public String getPhoneModel() {
			return phoneModel;
		}
		public void setPhoneModel(String phoneModel) {
			this.phoneModel = phoneModel;
		}
		/**
		 * The accessor pair is named getMark and setMark although the field is isMark, so tools or
		 * code that look for getIsMark will not find them.
		 */
		public String getMark() {
			return isMark;
		}
		public void setMark(String mark) {
			this.isMark = mark;
		}
		public String getOwner_id() {
			return owner_id;
		}
		public void setOwner_id(String owner_id) {
			this.owner_id = owner_id;
		}
		public String getTitle_son() {
			return title_son;
		}
		public void setTitle_son(String title_son) {
			this.title_son = title_son;
		}
		public String getCurrentStartTime() {
			return currentStartTime;
		}
		public void setCurrentStartTime(String currentStartTime) {
			this.currentStartTime = currentStartTime;
		}
		
		private int unUploadMediaNum;
		/**
		 * Starts empty rather than null; setAnswers stores the caller's list reference itself, so
		 * later changes made through either reference show in both.
		 */
		private List <SaveQuestionAnswer> answers =new ArrayList<SaveQuestionAnswer>();
		/**
		 * A second, separate list: nothing in this class copies entries between it and answers, so
		 * filling one leaves the other as it was.
		 */
		private List <SaveQuestionAnswer> answers_paging =new ArrayList<SaveQuestionAnswer>();
		private String time;
		private String position;
		private Location myLocation;
		
		
		public int getUnUploadMediaNum() {
			return unUploadMediaNum;
		}
		public int getQuestionNO() {
			return questionNO;
		}
		public void setQuestionNO(int questionNO) {
			this.questionNO = questionNO;
		}
		public void setUnUploadMediaNum(int unUploadMediaNum) {
			this.unUploadMediaNum = unUploadMediaNum;
		}
		public String getUpStatus() {
			return upStatus;
		}
		public void setUpStatus(String upStatus) {
			this.upStatus = upStatus;
		}
		public String getRange() {
			return range;
		}
		public void setRange(String range) {
			this.range = range;
		}
		public String getExecuteNum() {
			return executeNum;
		}
		public void setExecuteNum(String executeNum) {
			this.executeNum = executeNum;
		}
		public String getWorkRange() {
			return workRange;
		}
		public void setWorkRange(String workRange) {
			this.workRange = workRange;
		}
		public String getAddressStatus() {
			return addressStatus;
		}
		public void setAddressStatus(String addressStatus) {
			this.addressStatus = addressStatus;
		}
		public String getTime() {
			return time;
		}
		public String getPosition() {
			return position;
		}
		public void setPosition(String position) {
			this.position = position;
		}
		public void setTime(String time) {
			this.time = time;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getGPS() {
			return GPS;
		}
		/**
		 * The field is GPS and the parameter gPS; the names differ in case, which is why the
		 * assignment works without this.
		 */
		public void setGPS(String gPS) {
			GPS = gPS;
		}
		public String getResponseId() {
			return responseId;
		}
		public void setResponseId(String responseId) {
			this.responseId = responseId;
		}
		public String getuId() {
			return uId;
		}
		public void setuId(String uId) {
			this.uId = uId;
		}
		public String getSubTaskId() {
			return subTaskId;
		}
		public void setSubTaskId(String subTaskId) {
			this.subTaskId = subTaskId;
		}
		public String getPhone() {
			return phone;
		}
		public void setPhone(String phone) {
			this.phone = phone;
		}
		public String getTaskId() {
			return taskId;
		}
		public void setTaskId(String taskId) {
			this.taskId = taskId;
		}
		public String getReward() {
			return reward;
		}
		public void setReward(String reward) {
			this.reward = reward;
		}
		public String getStartTime() {
			return startTime;
		}
		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}
		public String getEndTime() {
			return endTime;
		}
		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}
		/**
		 * Returns the held list itself, so adding to or removing from it changes what this object
		 * will save.
		 */
		public List<SaveQuestionAnswer> getAnswers() {
			return answers;
		}
		public void setAnswers(List<SaveQuestionAnswer> answers) {
			this.answers = answers;
		}

		public List<SaveQuestionAnswer> getAnswers_paging() {
			return answers_paging;
		}
		public void setAnswers_paging(List<SaveQuestionAnswer> answers_paging) {
			this.answers_paging = answers_paging;
		}
		public Location getMyLocation() {
			return myLocation;
		}
		public void setMyLocation(Location myLocation) {
			this.myLocation = myLocation;
		}
		public String getResponseId_webtask() {
			return responseId_webtask;
		}
		public void setResponseId_webtask(String responseId_webtask) {
			this.responseId_webtask = responseId_webtask;
		}
		public String getTaskId_webtask() {
			return taskId_webtask;
		}
		public void setTaskId_webtask(String taskId_webtask) {
			this.taskId_webtask = taskId_webtask;
		}
		public String getStatus_webtask() {
			return status_webtask;
		}
		public void setStatus_webtask(String status_webtask) {
			this.status_webtask = status_webtask;
		}
		public String getWeiDanRecommendedcode() {
			return weiDanRecommendedcode;
		}
		public void setWeiDanRecommendedcode(String weiDanRecommendedcode) {
			this.weiDanRecommendedcode = weiDanRecommendedcode;
		}      
		
}
