/*
 * Gson group of details for one area. areaCount is the server's count, kept as a string beside the
 * list.
 */
package com.selvalia.taskmobile.entity;

import java.util.ArrayList;

/**
 * 一个地区的微单。
 */
public class WeiDanInfo {
	private String area;
	private String areaCount;
	private ArrayList<WeiDanDetail> weiDanDetails;
	public String getArea() {
		return area;
	}
	public String getAreaCount() {
		return areaCount;
	}
	public ArrayList<WeiDanDetail> getWeiDanDetails() {
		return weiDanDetails;
	}
}
