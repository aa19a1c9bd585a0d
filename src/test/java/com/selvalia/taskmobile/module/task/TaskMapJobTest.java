/*
 * Drives the map screen opened from TaskActivity. deviceAt sets the network fix that
 * LocationClient reads; the test then taps markers and info windows and drags the map through
 * BaiduMap's input methods. Results are read back as marker positions, started activities and
 * toasts.
 */
package com.selvalia.taskmobile.module.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.testing.TestSupport;

/** 地图找任务：定位周围的任务点、点开任务、拖动地图后在中心重查 */
@RunWith(RobolectricTestRunner.class)
public class TaskMapJobTest {

	@Before
	public void setUp() {
		TestSupport.freshServer();
		TestSupport.loggedIn("u1001", "13800000001", "123456");
	}

	/** 设备的网络定位 */
	static void deviceAt(double lat, double lon) {
		// LocationClient reads the network provider's last known fix, so this alone places the
		// device; stamping it now lets it win over an older GPS fix when GPS is on.
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
	}

	/** 各标注所在的位置 */
	static List<String> spots(BaiduMap map) {
		List<String> at = new ArrayList<String>();
		for (Marker k : map.getMarkers()) {
			// The doubles are joined through Double.toString, so 116.4730 is written as 116.473 in
			// the expected strings.
			at.add(k.getPosition().latitude + " " + k.getPosition().longitude);
		}
		return at;
	}

	@Test
	public void markersAroundTheDeviceOpenTasksAndDragAsksAtTheCentre() {
		deviceAt(39.9090, 116.3980); // 东长安街那个超市旁
		TaskActivity a = TaskListJobTest.tasksTab().get();
		a.findViewById(R.id.bt_map).performClick();
		BaiduMapActivity m = TestSupport.next(a, BaiduMapActivity.class);
		BaiduMap map = ((MapView) m.findViewById(R.id.baidumapView)).getMap();
		// Markers appear only after both the fix and the server's answer have been run on the main
		// looper.
		TestSupport.waitUntil("markers", () -> !map.getMarkers().isEmpty());
		// 东长安街、建国路两个任务点；王府井那个已做过，上海的太远
		assertEquals("[39.9087 116.3975, 39.9085 116.473]", spots(map).toString());
		// 限地址作答的任务先查距离：近的打开详情
		assertTrue(map.tapMarker(map.getMarkers().get(0)));
		// tapMarker must return true; tapInfoWindow then runs the listener of the info window that
		// the marker click showed.
		map.tapInfoWindow();
		TaskDescripeActivity td = TestSupport.next(m, TaskDescripeActivity.class);
		assertEquals("s2001a", td.getIntent().getStringExtra("subtaskId"));
		assertEquals("地址：北京市东城区东长安街1号便民超市", TaskDetailJobTest.text(td, R.id.tv_address));
		assertEquals("剩余次数：1", TaskDetailJobTest.text(td, R.id.tv_count));
		// 远的只提示服务端的话
		map.tapMarker(map.getMarkers().get(1));
		map.tapInfoWindow();
		// The far marker leads only to a toast beginning 您距任务地点约; no activity is started.
		TestSupport.waitUntil("101", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("您距任务地点约"));
		assertNull(shadowOf(m).getNextStartedActivity());
		// 拖到上海，点"搜索此处"在地图中心重查
		map.dragTo(new LatLng(31.2360, 121.4790));
		assertEquals(View.VISIBLE, m.findViewById(R.id.iv_xuanfu).getVisibility());
		m.findViewById(R.id.iv_xuanfu).performClick();
		// Hiding iv_xuanfu marks the end of the query at the new centre; afterwards one marker
		// near Shanghai is expected.
		TestSupport.waitUntil("centre", () -> m.findViewById(R.id.iv_xuanfu).getVisibility() == View.GONE);
		assertEquals("[31.237 121.48]", spots(map).toString());
	}
}
