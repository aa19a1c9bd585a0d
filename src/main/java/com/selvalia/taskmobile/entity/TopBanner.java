/*
 * Read-only banner item filled by Gson. Both values are URL strings taken from the banner
 * response.
 */
package com.selvalia.taskmobile.entity;

/**
 * 首页顶部轮播图的一项。
 */
public class TopBanner {
	private String bannerurl;	//点击打开的地址
	private String imagepath;	//图片地址
	public String getBannerurl() {
		return bannerurl;
	}
	public String getImagepath() {
		return imagepath;
	}
}
