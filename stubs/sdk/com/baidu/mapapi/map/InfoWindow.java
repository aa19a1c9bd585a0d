/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.InfoWindow: an image shown above a point
 * (its bottom centre on the point, moved by yOffset pixels; negative is up), with the listener a
 * tap on it calls (see BaiduMap.tapInfoWindow()).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	final BitmapDescriptor bitmap;
	final LatLng position;
	final int yOffset;
	final OnInfoWindowClickListener listener;

	public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset,
			OnInfoWindowClickListener listener) {
		this.bitmap = bitmap;
		this.position = position;
		this.yOffset = yOffset;
		this.listener = listener;
	}
}
