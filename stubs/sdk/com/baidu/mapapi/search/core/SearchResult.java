/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.search.core.SearchResult: the base of the
 * search results, carrying the error code the app compares with ERRORNO.NO_ERROR.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
