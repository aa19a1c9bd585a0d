/*
 * Gson holder for one page. Its list is null when the JSON omits it.
 */
package com.selvalia.taskmobile.entity;

import java.util.List;

/**
 * 分页题的一页小题。
 */
public class Task_paging {
	private List<Question_Paging> question_pagings;
	public List<Question_Paging> getQuestion_pagings() {
		return question_pagings;
	}
}
