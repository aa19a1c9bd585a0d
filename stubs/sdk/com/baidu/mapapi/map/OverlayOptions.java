/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.OverlayOptions: what BaiduMap.addOverlay
 * takes. The app only adds markers (MarkerOptions).
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
