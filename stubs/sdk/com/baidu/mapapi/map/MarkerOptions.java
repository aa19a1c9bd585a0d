/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MarkerOptions: a marker's position, icon,
 * title and anchor (fractions of the icon's width and height that sit on the position; default the
 * bottom centre), each setter returning this.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

	LatLng position;
	BitmapDescriptor icon;
	String title;
	float anchorX = 0.5f;
	float anchorY = 1f;
	boolean perspective;

	public MarkerOptions anchor(float anchorX, float anchorY) {
		this.anchorX = anchorX;
		this.anchorY = anchorY;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	/** 近大远小效果：平面占位地图上无效，仅保存 */
	public MarkerOptions perspective(boolean perspective) {
		this.perspective = perspective;
		return this;
	}
}
