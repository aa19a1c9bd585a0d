/*
 * Mirrors the paging-question response. The sub-question groups are a list under the key
 * retData_pagingList, not under retData.
 */
package com.selvalia.taskmobile.entity;

import java.util.List;

/**
 * 分页题接口的返回：{retStatus, retData_pagingList:[...]}。
 */
public class QuestionRetData_PagingList {
	private RetStatus retStatus;
	private List<RetData_pagingSmallList> retData_pagingList;
	public RetStatus getRetStatus() {
		return retStatus;
	}
	public List<RetData_pagingSmallList> getRetData_pagingList() {
		return retData_pagingList;
	}
}
