/*
 * Gson holder that pairs one category question's title ID with its categories. Each Task_pinlei in
 * the nested list is one category with its question fields.
 */
package com.selvalia.taskmobile.entity;

import java.util.List;

/**
 * 一道品类题的数据，id_pinlei_title 为品类题的题目ID。
 */
public class RetData_pinleiSmallList {
	private String id_pinlei_title;
	private RetData_pinlei retData_pinlei;
	public String getId_pinlei_title() {
		return id_pinlei_title;
	}
	public RetData_pinlei getRetData_pinlei() {
		return retData_pinlei;
	}

	/** retData_pinlei 层 */
	public static class RetData_pinlei {
		private List<Task_pinlei> task_pinleis;
		public List<Task_pinlei> getTask_pinleis() {
			return task_pinleis;
		}
	}
}
