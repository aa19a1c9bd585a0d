/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapView: a plain View for layouts
 * ((Context, AttributeSet) constructor) whose getMap() is the BaiduMap holding what the app adds.
 * There are no map tiles: it draws a placeholder, a light background with each marker's icon (a red
 * dot when its icon has no image) at its projected point, the device's location as a blue dot in a
 * pale accuracy circle (when the location layer is on), and the info window above its point.
 * onResume/onPause/onDestroy have nothing to start or stop. Taps and drags: see BaiduMap's device
 * input methods.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFE8E4D8);
		BaiduMap.Projection projection = map.getProjection();
		for (Marker m : map.getMarkers()) {
			Point p = projection.toScreenLocation(m.options.position);
			Bitmap icon = m.options.icon == null ? null : m.options.icon.getBitmap(getResources());
			if (icon != null) {
				canvas.drawBitmap(icon, p.x - m.options.anchorX * icon.getWidth(),
						p.y - m.options.anchorY * icon.getHeight(), null);
			} else {
				paint.setColor(0xFFD32F2F);
				canvas.drawCircle(p.x, p.y, 10, paint);
			}
		}
		MyLocationData loc = map.myLocationData;
		if (map.myLocationEnabled && loc != null) {
			Point p = projection.toScreenLocation(new LatLng(loc.latitude, loc.longitude));
			paint.setColor(0x401E88E5);
			canvas.drawCircle(p.x, p.y, (float) (loc.accuracy / projection.metresPerPixel(loc.latitude)), paint);
			paint.setColor(0xFF1E88E5);
			canvas.drawCircle(p.x, p.y, 8, paint);
		}
		InfoWindow info = map.getInfoWindow();
		if (info != null) {
			Point p = projection.toScreenLocation(info.position);
			Bitmap b = info.bitmap.getBitmap(getResources());
			canvas.drawBitmap(b, p.x - b.getWidth() / 2f, p.y + info.yOffset - b.getHeight(), null);
		}
	}
}
