/*
 * Mirrors the questionnaire response, nested three levels deep: retStatus, then retData, then
 * task. The task holds the question list plus the flags and timestamp that steer caching and
 * reloading. Callers reach the questions through getRetData().getTask().getQuestion(). Only the
 * JSON parser fills these fields, since the classes have getters but no setters.
 */
package com.selvalia.taskmobile.entity;

import java.util.ArrayList;

/**
 * 问卷接口的返回：{retStatus, retData:{task:{question:[...], issku, webImagePath, updateTime, status}}}。
 */
public class QuestionRetData {
	private RetStatus retStatus;
	private RetData retData;
	public RetStatus getRetStatus() {
		return retStatus;
	}
	public RetData getRetData() {
		return retData;
	}

	/** retData 层 */
	public static class RetData {
		private Task task;
		public Task getTask() {
			return task;
		}
	}

	/** 问卷本体 */
	public static class Task {
		/**
		 * This is an ArrayList of Parcelable Question objects, so it can be put into a bundle as
		 * it stands.
		 */
		private ArrayList<Question> question;
		private String status;	//"Y" 时重新取品类题数据
		private String issku;	//"1" 时删除暂存数据
		private String webImagePath;	//题干图片的地址前缀
		private String updateTime;	//问卷更新时间
		public ArrayList<Question> getQuestion() {
			return question;
		}
		public String getStatus() {
			return status;
		}
		public String getIssku() {
			return issku;
		}
		public String getWebImagePath() {
			return webImagePath;
		}
		public String getUpdateTime() {
			return updateTime;
		}
	}
}
