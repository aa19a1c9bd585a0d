/*
 * Gson holder that pairs one paging question's title ID with its pages. Each Task_paging in the
 * nested list is one page of sub-questions.
 */
package com.selvalia.taskmobile.entity;

import java.util.List;

/**
 * 一道分页题的数据，id_paging_title 为分页题的题目ID。
 */
public class RetData_pagingSmallList {
	private String id_paging_title;
	private RetData_paging retData_paging;
	public String getId_paging_title() {
		return id_paging_title;
	}
	public RetData_paging getRetData_paging() {
		return retData_paging;
	}

	/** retData_paging 层 */
	public static class RetData_paging {
		private List<Task_paging> task_pagings;
		public List<Task_paging> getTask_pagings() {
			return task_pagings;
		}
	}
}
