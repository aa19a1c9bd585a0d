/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap: the map that MapView shows. There
 * is no map renderer: it holds the markers, the info window and the location point the app adds,
 * and the map status (centre and zoom; at first 39.915, 116.404 at zoom 12) set through
 * MapStatusUpdate, and MapView draws them as a placeholder. Projection is a plain Web Mercator
 * projection (256 px world at zoom 0) around the centre of the view, so toScreenLocation and
 * fromScreenLocation undo each other. setMapStatus/animateMapStatus change the status at once
 * and call no listener.
 *
 * Device input (there is no touch screen behind the placeholder; a test or a launcher calls these):
 *   tapMarker(Marker)  - a tap on a marker: calls the OnMarkerClickListener, returns its answer;
 *   tapInfoWindow()    - a tap on the info window shown: calls its OnInfoWindowClickListener;
 *   dragTo(LatLng)     - a drag of the map to a new centre (when gestures are enabled): calls
 *                        onMapStatusChangeStart(old status), onMapStatusChange(new) and
 *                        onMapStatusChangeFinish(new).
 * And what a test reads back: getMarkers(), getInfoWindow(), getMapStatus().
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	/** 手势开关 */
	public static class UiSettings {
		boolean gesturesEnabled = true;

		public void setAllGesturesEnabled(boolean enabled) {
			gesturesEnabled = enabled;
		}

		/** 占位地图不画指南针 */
		public void setCompassEnabled(boolean enabled) {
		}
	}

	/** 经纬度与视图内像素坐标互换（墨卡托投影，视图中心为地图中心） */
	public class Projection {

		public Point toScreenLocation(LatLng ll) {
			double size = worldSize();
			return new Point(
					(int) Math.round(view.getWidth() / 2.0 + x(ll.longitude, size) - x(status.target.longitude, size)),
					(int) Math.round(view.getHeight() / 2.0 + y(ll.latitude, size) - y(status.target.latitude, size)));
		}

		public LatLng fromScreenLocation(Point p) {
			double size = worldSize();
			double px = x(status.target.longitude, size) + p.x - view.getWidth() / 2.0;
			double py = y(status.target.latitude, size) + p.y - view.getHeight() / 2.0;
			double n = Math.PI - 2 * Math.PI * py / size;
			return new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), px / size * 360 - 180);
		}

		/** 在纬度 lat 处，多少米一个像素 */
		double metresPerPixel(double lat) {
			return Math.cos(Math.toRadians(lat)) * 2 * Math.PI * 6378137 / worldSize();
		}

		private double worldSize() {
			return 256 * Math.pow(2, status.zoom);
		}

		private double x(double lng, double size) {
			return (lng + 180) / 360 * size;
		}

		private double y(double lat, double size) {
			double s = Math.sin(Math.toRadians(lat));
			return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * size;
		}
	}

	private final MapView view;
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
	private final List<Marker> markers = new ArrayList<Marker>();
	private InfoWindow infoWindow;
	boolean myLocationEnabled;
	MyLocationData myLocationData;
	private final UiSettings uiSettings = new UiSettings();
	private final Projection projection = new Projection();
	private OnMarkerClickListener markerClickListener;
	private OnMapStatusChangeListener mapStatusChangeListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.applyTo(status);
		view.invalidate();
	}

	/** 无动画，立即生效 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.invalidate();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		view.invalidate();
	}

	/** 清除所有覆盖物和信息窗 */
	public void clear() {
		markers.clear();
		infoWindow = null;
		view.invalidate();
	}

	public void addOverlay(OverlayOptions options) {
		markers.add(new Marker((MarkerOptions) options));
		view.invalidate();
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		this.infoWindow = infoWindow;
		view.invalidate();
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Projection getProjection() {
		return projection;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mapStatusChangeListener = listener;
	}

	// ---- 设备输入（点击、拖动）与读取，供测试和启动器使用 ----

	/** 点击标注：返回监听者的结果，没有监听者时为 false */
	public boolean tapMarker(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	/** 点击当前显示的信息窗 */
	public void tapInfoWindow() {
		if (infoWindow != null && infoWindow.listener != null) {
			infoWindow.listener.onInfoWindowClick();
		}
	}

	/** 把地图拖到以 target 为中心（手势关闭时无效） */
	public void dragTo(LatLng target) {
		if (!uiSettings.gesturesEnabled) {
			return;
		}
		MapStatus old = status;
		status = new MapStatus(target, old.zoom);
		view.invalidate();
		if (mapStatusChangeListener != null) {
			mapStatusChangeListener.onMapStatusChangeStart(old);
			mapStatusChangeListener.onMapStatusChange(status);
			mapStatusChangeListener.onMapStatusChangeFinish(status);
		}
	}

	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(markers);
	}

	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	public MapStatus getMapStatus() {
		return status;
	}
}
