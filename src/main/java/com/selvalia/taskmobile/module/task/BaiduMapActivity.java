/*
 * Shows nearby tasks as markers on an interactive map and lets the user open a task's detail
 * screen from a marker's info window. A location client streams fixes into onReceiveLocation,
 * which records the position in the shared user info and preferences and, on the first usable fix,
 * requests the task list for that position; dragging the map and tapping the floating button
 * requests it for the map center instead. Both requests store the parsed result in mapTask and
 * mirror each task as JSON into a local table, which the search box later queries by task name.
 * settleMapDataBaidu draws markers from whatever mapTask holds, and each marker's title is an
 * index into that same list, resolved again at click time. Boolean flags shared by these callbacks
 * limit the automatic fetch to one request and decide whether a response may replace mapTask or
 * clear the map.
 */
package com.selvalia.taskmobile.module.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.MapTask;
import com.selvalia.taskmobile.entity.MapTaskData;
import com.selvalia.taskmobile.entity.MessageBean;
import com.selvalia.taskmobile.entity.MyTask;
import com.selvalia.taskmobile.entity.TaskTempSaveMap;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.loopj.android.myhttp.AsyncHttpClient;
import com.loopj.android.myhttp.AsyncHttpResponseHandler;
import com.loopj.android.myhttp.RequestParams;
import com.tandong.sa.activity.SmartActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

/**
 * Serves as its own reverse-geocode listener; the platform location and gesture callbacks it
 * implements have empty bodies, so positions reach this screen only through the location client's
 * listener.
 */
public class BaiduMapActivity extends SmartActivity implements LocationListener,
		OnGetGeoCoderResultListener, GestureDetector.OnGestureListener {

	RelativeLayout rl_searchmap;
	/**
	 * Floating button made visible when a map drag starts and hidden after a successful
	 * center-based fetch; tapping it requests tasks around current_point_moving.
	 */
	ImageView iv_xuanfu;
	Button baidumap_back;
	TextView tv_searchmap;
	EditText etSearch;
	ImageView ivDeleteText;

	/**
	 * Started in onCreate and onResume, stopped in onPause and onDestroy, so fixes arrive only
	 * while the screen is in the foreground.
	 */
	LocationClient mLocClient;

	/**
	 * Created either by getReverseGeoCodeOption or lazily at the end of settleMapDataBaidu, and
	 * destroyed in onDestroy when present.
	 */
	GeoCoder mSearch = null; // 搜索模块

	private MessageBean messageBean;

	public Context context;
	// 百度地图定义
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	/**
	 * One cancelable progress dialog shared by both fetches and initMapLocManager; it is dismissed
	 * in the failure branches or after settleMapDataBaidu finishes drawing.
	 */
	public ProgressDialog mapDialog;

	/**
	 * The task list currently on the map; written by both fetches and by the search box, read by
	 * the drawing code and by every marker click handler.
	 */
	private MapTask mapTask;

	/**
	 * Holds "latitude longitude" separated by one space, taken from saved preferences in onCreate
	 * or from each accepted fix.
	 */
	String myRange;
	private String localDesc;
	private UserInfo userInfo;
	private String myRealAddress = "";
	/**
	 * Becomes true after the first response, success or failure, of either fetch; while it is
	 * false a failed automatic response shows the no-data toast and fixes may still start the
	 * automatic fetch.
	 */
	private boolean locationFlag = false;
	private boolean isHasGetGPS = false; // 定位成功标识
	private boolean isHasDone = false; // 页面已离开标识
	private boolean isHasSetMap = false; // 地图任务设置标识
	/**
	 * Set true as the automatic fetch starts and never cleared in this class, so together with
	 * locationFlag at most one location-driven fetch runs per activity instance.
	 */
	private boolean hasgogetData = false;
	/**
	 * Local store for TaskTempSaveMap rows, the name-searchable copy of the last successful task
	 * list; it must exist before the search watcher can fire.
	 */
	FinalDb db;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidumap);

		context = this;
		db = FinalDb.create(this, "afinal.db", true,
				Tools.getCurrentVersion(this), null);

		// Created once here and reused, so show and dismiss calls from different requests act on
		// the same dialog.
		mapDialog = Tools
				.getProgressDialogCancel(context,
						getString(R.string.activity165));

		userInfo = UserInfo.getUniqueInstance();
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

		mMapView = (MapView) findViewById(R.id.baidumapView);

		etSearch = (EditText) findViewById(R.id.etSearch);
		ivDeleteText = (ImageView) findViewById(R.id.ivDeleteText);
		ivDeleteText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etSearch.setText("");
			}
		});
		iv_xuanfu = (ImageView) findViewById(R.id.iv_xuanfu);
		iv_xuanfu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// current_point_moving stays empty until a map status callback writes the center,
				// so a tap before any drag sends no request.
				if (!Tools.isEmpty(current_point_moving)) {
					getMapModleDataBaiduForMoving(SysCons.GOT_MAP_INFO,
							userInfo.getuId(), current_point_moving);
				}

			}
		});

		tv_searchmap = (TextView) findViewById(R.id.tv_searchmap);
		baidumap_back = (Button) findViewById(R.id.baidumap_back);
		rl_searchmap = (RelativeLayout) findViewById(R.id.rl_searchmap);
		tv_searchmap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the search panel; hiding it also dismisses the soft keyboard for the
				// tapped view.
				if (rl_searchmap.isShown()) {
					rl_searchmap.setVisibility(View.GONE);
					hideSoftKeyboard(v);
				} else {
					rl_searchmap.setVisibility(View.VISIBLE);
				}
			}
		});
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// 单引号转义，避免拼接查询语句出错
				List<TaskTempSaveMap> taskTempSaveMapList = db
						.findAllByWhere(
								TaskTempSaveMap.class,
								" taskname like '%"
										+ etSearch.getText().toString()
												.replace("'", "''") + "%'");

				if (taskTempSaveMapList != null
						&& taskTempSaveMapList.size() > 0) {
					// Each cached row's JSON is turned back into a MyTask, giving the same objects
					// the last successful fetch stored.
					ArrayList<MyTask> resultSearch = new ArrayList<MyTask>();
					Gson gson = new Gson();
					for (int i = 0; i < taskTempSaveMapList.size(); i++) {
						MyTask myTask = gson.fromJson(taskTempSaveMapList
								.get(i).getTaskData(), MyTask.class);
						resultSearch.add(myTask);
					}

					// Only retData is filled here and no retStatus is set; settleMapDataBaidu
					// reads only retData, so this wrapper draws like a fetched list.
					MapTask mapTask1 = new MapTask();
					MapTaskData mapTaskData = new MapTaskData();
					mapTaskData.setTask(resultSearch);
					mapTask1.setRetData(mapTaskData);
					mapTask = mapTask1;

					// Clearing first removes markers of the previous list; with no match the map
					// is cleared but mapTask keeps its earlier value.
					mBaiduMap.clear();
					settleMapDataBaidu();
				} else {
					mBaiduMap.clear();
				}
			}
		});
		// The text watcher attached above fires only on later edits, so mBaiduMap is assigned
		// before any search can call settleMapDataBaidu.
		mBaiduMap = mMapView.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		if (mBaiduMap != null) {
			mBaiduMap.setMapStatus(msu);
			mBaiduMap.setMyLocationEnabled(true);
			mBaiduMap.getUiSettings().setAllGesturesEnabled(true);
			mBaiduMap.getUiSettings().setCompassEnabled(true);

			// Fills the index-to-drawable table that settleMapDataBaidu looks up; it runs only
			// when the map object exists.
			initMapMarker();
		}

		// 定位初始化
		LocationClientOption option = new LocationClientOption();
		mLocClient = new LocationClient(getApplicationContext());
		// The listener is registered before start so the first fix is delivered to it; fixes are
		// requested as bd09ll coordinates, the same values later sent as range and drawn as
		// LatLng.
		mLocClient.registerLocationListener(myListener);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		option.setAddrType("all");// 返回的定位结果包含地址信息
		mLocClient.setLocOption(option);
		mLocClient.start();
		// A non-empty stored range triggers a reverse geocode immediately, before any new fix
		// arrives; its address result lands in onGetReverseGeoCodeResult.
		SharedPreferences share = getSharedPreferences("MY_RANGE", Context.MODE_PRIVATE);
		String myrange = share.getString("range", "");
		if (myrange != null && !"".equals(myrange)) {
			myRange = myrange;
			isHasGetGPS = true;
			getReverseGeoCodeOption(myrange);
		}
		baidumap_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Setting isHasDone before finishing keeps a response still in flight from
				// replacing mapTask or rewriting the cache.
				isHasDone = true;
				BaiduMapActivity.this.finish();

			}
		});
		CrashApplication.getInstance().addActivity(this);

	}

	@Override
	protected void onPause() {
		// Marks the page as left and stops location updates until onResume starts mLocClient
		// again.
		mMapView.onPause();
		isHasDone = true;
		mLocClient.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Restarts the location client that onPause stopped.
		mMapView.onResume();
		mLocClient.start();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The location client and geocoder are shut down and the location layer turned off while
		// mMapView is still valid; afterwards mMapView and myListener are nulled.
		isHasDone = true;
		mLocClient.stop();
		if (mSearch != null) {
			mSearch.destroy();
		}
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		myListener = null;
		super.onDestroy();
	}

	/**
	 * Expects "latitude longitude" with one space; a missing second part throws
	 * ArrayIndexOutOfBoundsException and a non-number NumberFormatException. Float.valueOf rounds
	 * each coordinate to float precision, roughly seven significant digits, before the reverse
	 * geocode request, whose answer arrives asynchronously.
	 */
	private void getReverseGeoCodeOption(String myrange) {
		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		// 反Geo搜索

		LatLng ptCenter = new LatLng(Float.valueOf(myrange.split(" ")[0]),
				Float.valueOf(myrange.split(" ")[1]));
		System.out.println("my lat" + myrange.split(" ")[0] + "--my lon"
				+ myrange.split(" ")[1]);

		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
	}

	/**
	 * Platform location callbacks are left empty; position handling lives in MyLocationListenner.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	/**
	 * Every gesture callback returns false, so none of them consumes a touch event.
	 */
	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		return false;
	}

	/**
	 * Forward geocoding results are not used; only reverse lookups are requested here.
	 */
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Only an error-free result replaces the stored address, by deleting and then saving; a
		// failed lookup leaves myRealAddress and the stored address as they were.
		if (result != null
				&& result.error == SearchResult.ERRORNO.NO_ERROR) {
			myRealAddress = result.getAddress();
			System.out.println("address from Geo=" + myRealAddress);
			Tools.delSharedPreferencesGPSAddress(this);
			Tools.saveSharedPreferencesGPSAddress(this, result.getAddress());
		}
	}

	/**
	 * Formats with exactly one decimal and at least one integer digit, e.g. 12.34 gives "12.3",
	 * 0.5 gives "0.5", and 1500 / 1000 gives "1.5".
	 */
	public String kmNO(double distance) {
		DecimalFormat df = new DecimalFormat("######0.0");
		return df.format(distance);
	}

	// 定位SDK监听函数
	public MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Called for each fix while the client runs, about once per second with the 1000 ms scan
		 * span set in onCreate.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null) {
				return;
			}
			// A fix whose latitude or longitude prints exactly as "4.9E-324" is skipped entirely,
			// so none of the state below is touched for it.
			if (!"4.9E-324".equals(location.getLatitude() + "")
					&& !"4.9E-324".equals(location.getLongitude() + "")) {

				// Accuracy comes from the fix radius while the direction is a fixed 100.
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius()).direction(100)// 方向
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				if (mBaiduMap != null && locData != null) {
					mBaiduMap.setMyLocationData(locData);
				}

				localDesc = location.getAddrStr();
				// Built from the default double text, e.g. latitude 31.23 and longitude 121.47
				// give "31.23 121.47", the same space-separated form the range parsers split.
				gps = (location.getLatitude() + " " + location.getLongitude());
				userInfo.setGPS(gps);
				userInfo.setMyLocationDesc(localDesc);
				// The same position is written to the shared user info, the "login" preferences
				// and, through Tools, as the stored GPS value, each time a usable fix arrives.
				SharedPreferences share = context.getSharedPreferences("login",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = share.edit();
				editor.putString("GPS", gps);
				editor.putString("myLocationDesc", localDesc);
				editor.commit();
				Tools.delSharedPreferencesGPS(BaiduMapActivity.this);
				myRange = gps;
				Tools.saveSharedPreferencesGPS(BaiduMapActivity.this, myRange);
				// A fix without an address string keeps the previously stored address instead of
				// blanking it.
				if (localDesc != null && !"".equals(localDesc)) {
					Tools.delSharedPreferencesGPSAddress(BaiduMapActivity.this);
					Tools.saveSharedPreferencesGPSAddress(
							BaiduMapActivity.this, localDesc);
				}

				// Only the first usable fix recenters the map; later fixes move just the location
				// dot, leaving the user's panning alone.
				if (isFirstLoc) {
					isFirstLoc = false;
					LatLng ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					if (mBaiduMap != null) {
						mBaiduMap.animateMapStatus(u);
					}
				}
				// Starts the automatic fetch only while no fetch has begun and no response has
				// come back, so the once-per-second fixes cannot pile up requests.
				if (!locationFlag && !hasgogetData)
					getMapModleDataBaidu(SysCons.GOT_MAP_INFO,
							userInfo.getuId(), location);
			}
		}
	}

	boolean isFirstLoc = true;// 是否首次定位
	public MyLocationConfiguration.LocationMode mCurrentMode;
	String gps = "";
	/**
	 * Maps an index string "0" to "19" onto one of twenty marker drawables; filled once by
	 * initMapMarker.
	 */
	Map<String, Integer> mapMarker = new HashMap<String, Integer>();
	/**
	 * Maps each task id to its index string; entries from earlier lists stay in the map and
	 * matching ids are overwritten on each redraw.
	 */
	Map<String, String> mapMarkerReal = new HashMap<String, String>();
	private InfoWindow mInfoWindow;
	/**
	 * Distinct task ids of the list last drawn, rebuilt by settleMapDataBaidu.
	 */
	List<String> taskidList;

	/**
	 * Sends uId, flag "new" and the fix as "latitude longitude" to the given URL. hasgogetData is
	 * set first, so the next fix a second later cannot start a second request while this one is
	 * pending.
	 */
	private void getMapModleDataBaidu(String url, String uId, BDLocation location) {
		hasgogetData = true;
		mapDialog.show();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams();
		params.put("uId", uId);
		params.put("flag", "new");
		params.put("range",
				location.getLatitude() + " " + location.getLongitude());
		System.out.println("地图链接:" + url + "?uId=" + uId + "&range="
				+ location.getLatitude() + " " + location.getLongitude());
		asyncHttpClient.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				Gson gson = new Gson();
				MapTask result = gson.fromJson(content, MapTask.class);
				// A reply counts as successful only if it parses, carries a status and that status
				// code is "100".
				boolean isSuccess = result != null
						&& result.getRetStatus() != null
						&& "100".equals(result.getRetStatus().getRetCode());
				// Trace: a failed reply always becomes mapTask; a successful one replaces it only
				// while the page is open and nothing is drawn yet. If a search already drew
				// markers, isHasSetMap is true and a late success leaves mapTask as the search
				// built it.
				if (!isSuccess || (!isHasDone && !isHasSetMap)) {
					mapTask = result;
				}
				if (isSuccess && !isHasDone && !isHasSetMap) {
					// An empty where clause deletes every cached row, so the table then holds only
					// this reply's tasks, each saved as JSON with its name for the search box.
					db.deleteByWhere(TaskTempSaveMap.class, "");
					List<MyTask> myTaskList = mapTask.getRetData().getTask();
					for (int i = 0; i < myTaskList.size(); i++) {
						String myTaskData = gson.toJson(myTaskList.get(i));
						TaskTempSaveMap taskTempSaveMap = new TaskTempSaveMap();
						taskTempSaveMap.setmType("map");
						taskTempSaveMap.setTaskname(myTaskList.get(i)
								.getTaskName());
						taskTempSaveMap.setUid(uId);
						taskTempSaveMap.setTaskData(myTaskData);
						db.save(taskTempSaveMap);
					}
					settleMapDataBaidu();
				} else {
					// Reached on failure or on a success that was ignored; settleMapDataBaidu is
					// skipped for an ignored success, so the dialog is closed here.
					if (mapDialog.isShowing()) {
						mapDialog.dismiss();
					}
					// The no-data toast and the redraw only happen for a failed first response.
					if (!isSuccess && !locationFlag) {
						showToast(getResources().getString(R.string.activity219));
						settleMapDataBaidu();
					}
				}
				// Set after either outcome, which stops further automatic fetches and silences the
				// no-data toast for later failed replies.
				locationFlag = true;
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// A network failure leaves mapTask and the cache untouched; since hasgogetData
				// stays true, later fixes do not retry.
				if (mapDialog.isShowing()) {
					mapDialog.dismiss();
				}
				Tools.getToast(context,
						getResources().getString(R.string.timeout),
						Toast.LENGTH_SHORT).show();
				super.onFailure(error, content);
				locationFlag = true;
			}

		});
	}

	/**
	 * Same request as the automatic fetch but keyed by the map center string; it has no flag gate,
	 * so each tap of the floating button sends one request.
	 */
	private void getMapModleDataBaiduForMoving(String url, String uId,
			String rangemoving) {

		mapDialog.show();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams();
		params.put("uId", uId);
		params.put("flag", "new");
		params.put("range", rangemoving);
		System.out.println("地图链接ForMoving:" + url + "?uId=" + uId + "&range="
				+ rangemoving);
		asyncHttpClient.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				Gson gson = new Gson();
				mapTask = new MapTask();
				// mapTask is replaced by the parsed reply whatever its status.
				mapTask = gson.fromJson(content, MapTask.class);
				// Old markers are cleared only when the page has been left or markers were drawn
				// before; otherwise new markers are added next to existing ones.
				if (isHasDone || isHasSetMap) {
					mBaiduMap.clear();
				}
				if (mapTask != null
						&& mapTask.getRetStatus() != null
						&& "100".equals(mapTask.getRetStatus().getRetCode())) {
					// A successful reply hides the floating button until the next drag starts.
					iv_xuanfu.setVisibility(View.GONE);
					db.deleteByWhere(TaskTempSaveMap.class, "");
					List<MyTask> myTaskList = mapTask.getRetData().getTask();
					for (int i = 0; i < myTaskList.size(); i++) {
						String myTaskData = gson.toJson(myTaskList.get(i));
						TaskTempSaveMap taskTempSaveMap = new TaskTempSaveMap();
						taskTempSaveMap.setmType("map");
						taskTempSaveMap.setTaskname(myTaskList.get(i)
								.getTaskName());
						taskTempSaveMap.setUid(uId);
						taskTempSaveMap.setTaskData(myTaskData);
						db.save(taskTempSaveMap);
					}
					settleMapDataBaidu();
				} else {
					// The floating button is hidden only when the dialog was still showing; the
					// no-data toast appears for every unsuccessful reply.
					if (mapDialog.isShowing()) {
						mapDialog.dismiss();
						iv_xuanfu.setVisibility(View.GONE);
					}
					showToast(getResources().getString(R.string.activity219));
				}
				locationFlag = true;
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				if (mapDialog.isShowing()) {
					mapDialog.dismiss();
				}
				Tools.getToast(context,
						getResources().getString(R.string.timeout),
						Toast.LENGTH_SHORT).show();
				super.onFailure(error, content);
				locationFlag = true;
			}

		});
	}

	String current_point_moving = "";

	/**
	 * Draws one marker per task that has a range and still has executions left, then wires marker
	 * clicks and map drags. With no task list it only installs the drag listener, so the floating
	 * button can still appear.
	 */
	public void settleMapDataBaidu() {
		List<MyTask> list = new ArrayList<MyTask>();
		List<String> taskidListFull = new ArrayList<String>();
		if (mapTask != null && mapTask.getRetData() != null
				&& mapTask.getRetData().getTask() != null) {
			int pointNum = mapTask.getRetData().getTask().size();
			for (int j = 0; j < pointNum; j++) {
				taskidListFull.add(mapTask.getRetData().getTask().get(j)
						.getTaskId());
			}
			// Deduplicates ids through a HashSet, e.g. [A, B, A, C] gives three entries whose
			// order follows hash iteration rather than list order, so a task's marker number is
			// not tied to its list position.
			taskidList = new ArrayList<String>(new HashSet<String>(taskidListFull));

			// Gives each distinct id an index string that selects its marker picture below.
			initMapMarkerReal(taskidList);
			System.out.println("总任务数:" + taskidList.size());
			for (int i = 0; i < pointNum; i++) {
				// Tasks with a null or empty range are not drawn and are collected into list
				// instead.
				if (mapTask.getRetData().getTask().get(i).getRange() != null
						&& !mapTask.getRetData().getTask().get(i).getRange()
								.equals("")) {
					isHasSetMap = true;
					// Every task id of the current list was just put into mapMarkerReal, so this
					// lookup finds an entry for each drawn task.
					String nowMarker = mapMarkerReal.get(
							mapTask.getRetData().getTask().get(i).getTaskId())
							.toString();
					int currentMarker;

					// 已被预约的任务显示预约marker
					if (userInfo != null
							&& userInfo.getuId() != null
							&& !Tools.isEmpty(mapTask.getRetData().getTask()
									.get(i).getBookuser())) {
						currentMarker = R.drawable.bookicon_book;
					} else {
						// initMapMarker stored all twenty keys from "0" to "19", which covers
						// every index initMapMarkerReal can hand out.
						currentMarker = mapMarker.get("" + nowMarker);
					}
					System.out.println("baidu map =" + nowMarker);
					// 在地图上打Marker
					OverlayOptions overlayOption = null;
					try {

						// A marker is drawn only when executeNum minus the value Tools.fileNO
						// returns for subTaskId is positive, e.g. 5 and 3 give 2 and a marker,
						// while 3 and 3 give 0 and none.
						int yiYouNum = Tools.fileNO(mapTask.getRetData()
								.getTask().get(i).getSubTaskId());
						int shengYuNum = Integer.valueOf(mapTask.getRetData()
								.getTask().get(i).getExecuteNum());
						System.out.println("yiYouNum = " + yiYouNum);
						System.out.println("shengYuNum = " + shengYuNum);
						if (shengYuNum - yiYouNum > 0) {
							overlayOption = new MarkerOptions()
									.anchor(0.5f, 0.5f)
									.position(
											exchangeRangeToGeoPointBaidu(mapTask
													.getRetData().getTask()
													.get(i).getRange()))
									.icon(BitmapDescriptorFactory
											.fromResource(currentMarker))
									.title(String.valueOf(i)).perspective(true);
						}

					} catch (Exception e) {

						// If either count fails to parse, the marker is drawn anyway without the
						// remaining-count test.
						overlayOption = new MarkerOptions()
								.anchor(0.5f, 0.5f)
								.position(
										exchangeRangeToGeoPointBaidu(mapTask
												.getRetData().getTask().get(i)
												.getRange()))
								.icon(BitmapDescriptorFactory
										.fromResource(currentMarker))
								.title(String.valueOf(i)).perspective(true);
					}

					if (mBaiduMap != null && overlayOption != null) {
						// The marker title set above is the task's index i in mapTask's list;
						// click handlers parse it back to find the task.
						mBaiduMap.addOverlay(overlayOption);

						mapTask.getRetData().getTask().removeAll(list);
						// Installed again for every drawn marker, each call replacing the previous
						// listener; all instances read mapTask when clicked, so they behave alike.
						mBaiduMap
								.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
									@Override
									public boolean onMarkerClick(
											final Marker marker) {

										// A fresh info window view is inflated on every marker
										// click.
										View infoWindow = LayoutInflater.from(
												context).inflate(
												R.layout.map_popupview, null);
										TextView popupview_title = (TextView) infoWindow
												.findViewById(R.id.popupview_title);
										TextView popupview_title2 = (TextView) infoWindow
												.findViewById(R.id.popupview_title2);
										TextView popupview_title3 = (TextView) infoWindow
												.findViewById(R.id.popupview_title3);
										TextView popupview_length = (TextView) infoWindow
												.findViewById(R.id.popupview_length);
										TextView popupview_glod = (TextView) infoWindow
												.findViewById(R.id.popupview_glod);
										ImageView popupview_imageView = (ImageView) infoWindow
												.findViewById(R.id.daohang);
										// The navigation icon only shows and logs the task's real
										// address.
										popupview_imageView
												.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														showToast("单击了"
																+ mapTask.getRetData()
																		.getTask()
																		.get(Integer
																				.parseInt(marker
																						.getTitle()))
																		.getRealAddress());
														System.out.println("单击了"
																+ mapTask.getRetData()
																		.getTask()
																		.get(Integer
																				.parseInt(marker
																						.getTitle()))
																		.getRealAddress());
													}
												});

										// Lengths under 1000 are shown as is with the meters
										// label, e.g. 850 gives "850.0"; larger ones are divided
										// by 1000 with the other label, e.g. 2500 gives "2.5".
										if (Double.parseDouble(mapTask
												.getRetData()
												.getTask()
												.get(Integer.parseInt(marker
														.getTitle()))
												.getLength()) < 1000) {
											popupview_length
													.setText(kmNO(Double
															.parseDouble(mapTask
																	.getRetData()
																	.getTask()
																	.get(Integer
																			.parseInt(marker
																					.getTitle()))
																	.getLength()))
															+ getString(R.string.meters));
										} else {
											popupview_length
													.setText(kmNO(Double
															.parseDouble(mapTask
																	.getRetData()
																	.getTask()
																	.get(Integer
																			.parseInt(marker
																					.getTitle()))
																	.getLength()) / 1000)
															+ getString(R.string.meter));
										}
										// The task name must contain at least one underscore: the
										// part before the first one becomes the first title and
										// the next part the second.
										popupview_title.setText(mapTask
												.getRetData()
												.getTask()
												.get(Integer.parseInt(marker
														.getTitle()))
												.getTaskName().split("_")[0]);
										popupview_title2.setText(mapTask
												.getRetData()
												.getTask()
												.get(Integer.parseInt(marker
														.getTitle()))
												.getTaskName().split("_")[1]);
										// The address line is hidden when the task has no real
										// address.
										if (mapTask.getRetData().getTask()
												.get(Integer.parseInt(marker
														.getTitle()))
												.getRealAddress() != null
												&& !""
														.equals(mapTask
																.getRetData()
																.getTask()
																.get(Integer
																		.parseInt(marker
																				.getTitle()))
																.getRealAddress())) {
											popupview_title3.setText(mapTask
													.getRetData()
													.getTask()
													.get(Integer
															.parseInt(marker
																	.getTitle()))
													.getRealAddress());
										} else {
											popupview_title3
													.setVisibility(View.GONE);
										}
										// Shows the larger of reward and sub_reward by numeric
										// value, e.g. "5" and "8" show "8"; equal values show
										// sub_reward.
										if (Double.parseDouble(mapTask
												.getRetData()
												.getTask()
												.get(Integer.parseInt(marker
														.getTitle()))
												.getReward()) > Double
												.parseDouble(mapTask
														.getRetData()
														.getTask()
														.get(Integer
																.parseInt(marker
																		.getTitle()))
														.getSub_reward())) {
											popupview_glod.setText(mapTask
													.getRetData()
													.getTask()
													.get(Integer
															.parseInt(marker
																	.getTitle()))
													.getReward());
										} else {
											popupview_glod.setText(mapTask
													.getRetData()
													.getTask()
													.get(Integer
															.parseInt(marker
																	.getTitle()))
													.getSub_reward());
										}

										// The anchor point is moved 47 pixels up on screen and
										// converted back to map coordinates, and the InfoWindow
										// below gets a further offset of -47.
										LatLng ll = marker.getPosition();
										Point p = mBaiduMap.getProjection()
												.toScreenLocation(ll);
										p.y -= 47;
										LatLng llInfo = mBaiduMap
												.getProjection()
												.fromScreenLocation(p);
										InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
											public void onInfoWindowClick() {
												// A task with hexecute_num "1" and canBook "2" only
												// shows a notice toast and opens nothing.
												if ("1".equals(mapTask
														.getRetData()
														.getTask()
														.get(Integer
																.parseInt(marker
																		.getTitle()))
														.getHexecute_num())
														&& "2".equals(mapTask
																.getRetData()
																.getTask()
																.get(Integer
																		.parseInt(marker
																				.getTitle()))
																.getCanBook())) {
													// 预约
													Tools.getToast(
															context,
															getString(R.string.activity174),
															0).show();
												} else {
													// Tasks whose rangeV2 is "0" or "3" must pass a
													// server check with the user's position before the
													// detail screen opens; all others open directly.
													if (mapTask.getRetData()
															.getTask()
															.get(Integer
																	.parseInt(marker
																			.getTitle()))
															.getRangeV2() != null
															&& ("0".equals(mapTask
																	.getRetData()
																	.getTask()
																	.get(Integer
																			.parseInt(marker
																					.getTitle()))
																	.getRangeV2()) || "3"
																	.equals(mapTask
																			.getRetData()
																			.getTask()
																			.get(Integer
																					.parseInt(marker
																							.getTitle()))
																			.getRangeV2()))) {// 地址范围限制的任务

														// With no GPS string in the user info this only
														// shows the dialog or a toast; the check request
														// below is still sent with whatever GPS value the
														// user info holds.
														if (userInfo.getGPS() == null
																|| userInfo
																		.getGPS()
																		.equals("")) {
															initMapLocManager();
														}
														RequestParams params = new RequestParams();
														params.put("uId",
																userInfo.getuId());
														params.put(
																"taskId",
																mapTask.getRetData()
																		.getTask()
																		.get(Integer
																				.parseInt(marker
																						.getTitle()))
																		.getTaskId());
														params.put("subTaskId",
																mapTask.getRetData()
																		.getTask()
																		.get(Integer
																				.parseInt(marker
																						.getTitle()))
																		.getSubTaskId());
														params.put(
																"range",
																userInfo.getGPS());
														AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
														asyncHttpClient
																.get(SysCons.QUESTIONS_GPS_TASK,
																		params,
																		new AsyncHttpResponseHandler() {
																			@Override
																			public void onSuccess(
																					String content) {
																				Gson gson = new Gson();
																				messageBean = new MessageBean();
																				messageBean = gson
																						.fromJson(
																								content,
																								MessageBean.class);
																				// Return code "101" shows the server's message and
																				// blocks opening; any other code opens the detail
																				// screen.
																				if ("101"
																						.equals(messageBean
																								.getRetCode())) {
																					Toast.makeText(
																							context,
																							messageBean
																									.getErrMsg(),
																							Toast.LENGTH_SHORT)
																							.show();
																				} else {
																					// Carries the same extras as the direct branch
																					// below, so the detail screen gets identical data
																					// from both paths.
																					Intent intent = new Intent(
																							context,
																							TaskDescripeActivity.class);
																					intent.putExtra(
																							"taskId",
																							mapTask.getRetData()
																									.getTask()
																									.get(Integer
																											.parseInt(marker
																													.getTitle()))
																									.getTaskId());
																					intent.putExtra(
																							"subtaskId",
																							mapTask.getRetData()
																									.getTask()
																									.get(Integer
																											.parseInt(marker
																													.getTitle()))
																									.getSubTaskId());
																					intent.putExtra(
																							"range",
																							mapTask.getRetData()
																									.getTask()
																									.get(Integer
																											.parseInt(marker
																													.getTitle()))
																									.getRange());
																					intent.putExtra(
																							"workRange",
																							mapTask.getRetData()
																									.getTask()
																									.get(Integer
																											.parseInt(marker
																													.getTitle()))
																									.getWorkRange());
																					intent.putExtra(
																							"executeNum",
																							mapTask.getRetData()
																									.getTask()
																									.get(Integer
																											.parseInt(marker
																													.getTitle()))
																									.getExecuteNum());
																					intent.putExtra(
																							"addressStatus",
																							"1");
																					intent.putExtra(
																							"owner_id",
																							mapTask.getRetData()
																									.getTask()
																									.get(Integer
																											.parseInt(marker
																													.getTitle()))
																									.getOwner_id());
																					intent.putExtra(
																							"isMark",
																							mapTask.getRetData()
																									.getTask()
																									.get(Integer
																											.parseInt(marker
																													.getTitle()))
																									.getMark());
																					intent.putExtra(
																							"count",
																							mapTask.getRetData()
																									.getTask()
																									.get(Integer
																											.parseInt(marker
																													.getTitle()))
																									.getCount());
																					intent.putExtra(
																							"cycle",
																							mapTask.getRetData()
																									.getTask()
																									.get(Integer
																											.parseInt(marker
																													.getTitle()))
																									.getCycle());
																					intent.putExtra(
																							"bphone",
																							mapTask.getRetData()
																									.getTask()
																									.get(Integer
																											.parseInt(marker
																													.getTitle()))
																									.getBphone());
																					intent.putExtra(
																							"bcredit",
																							mapTask.getRetData()
																									.getTask()
																									.get(Integer
																											.parseInt(marker
																													.getTitle()))
																									.getBcredit());
																					if (Double
																							.parseDouble(mapTask
																									.getRetData()
																									.getTask()
																									.get(Integer
																											.parseInt(marker
																													.getTitle()))
																									.getReward()) > Double
																							.parseDouble(mapTask
																									.getRetData()
																									.getTask()
																									.get(Integer
																											.parseInt(marker
																													.getTitle()))
																									.getSub_reward())) {
																						intent.putExtra(
																								"reward",
																								mapTask.getRetData()
																										.getTask()
																										.get(Integer
																												.parseInt(marker
																														.getTitle()))
																										.getReward());
																					} else {
																						intent.putExtra(
																								"reward",
																								mapTask.getRetData()
																										.getTask()
																										.get(Integer
																												.parseInt(marker
																														.getTitle()))
																										.getSub_reward());
																					}
																					// Tells the detail screen it was opened from the
																					// map; isHasBooked follows whether bookuser is
																					// non-empty.
																					intent.putExtra(
																							"frombaidumap",
																							true);
																					// 百度地图中的已被预约用户放在bookuser
																					if (!Tools
																							.isEmpty(mapTask.getRetData()
																									.getTask()
																									.get(Integer
																											.parseInt(marker
																													.getTitle()))
																									.getBookuser())) {
																						intent.putExtra(
																								"isHasBooked",
																								true);
																					} else {
																						intent.putExtra(
																								"isHasBooked",
																								false);
																					}

																					// 是否可预约
																					if ("1".equals(mapTask
																							.getRetData()
																							.getTask()
																							.get(Integer
																									.parseInt(marker
																											.getTitle()))
																							.getExecuteNum())
																							&& "1".equals(mapTask
																									.getRetData()
																									.getTask()
																									.get(Integer
																											.parseInt(marker
																													.getTitle()))
																									.getHexecute_num())
																							&& "3".equals(mapTask
																									.getRetData()
																									.getTask()
																									.get(Integer
																											.parseInt(marker
																													.getTitle()))
																									.getCanBook())) {
																						intent.putExtra(
																								"frombaidumapcanbook",
																								true);
																					} else {
																						intent.putExtra(
																								"frombaidumapcanbook",
																								false);
																					}

																					intent.putExtra(
																							"gps",
																							gps);
																					// Opened with request code 1.
																					startActivityForResult(
																							intent,
																							1);
																				}
																			}
																		});
													} else {
														// Direct path for tasks without the position check,
														// filling the same extras in a different order.
														Intent intent = new Intent(
																context,
																TaskDescripeActivity.class);
														intent.putExtra(
																"taskId",
																mapTask.getRetData()
																		.getTask()
																		.get(Integer
																				.parseInt(marker
																						.getTitle()))
																		.getTaskId());
														intent.putExtra(
																"subtaskId",
																mapTask.getRetData()
																		.getTask()
																		.get(Integer
																				.parseInt(marker
																						.getTitle()))
																		.getSubTaskId());
														intent.putExtra(
																"range",
																mapTask.getRetData()
																		.getTask()
																		.get(Integer
																				.parseInt(marker
																						.getTitle()))
																		.getRange());
														intent.putExtra(
																"workRange",
																mapTask.getRetData()
																		.getTask()
																		.get(Integer
																				.parseInt(marker
																						.getTitle()))
																		.getWorkRange());
														intent.putExtra(
																"executeNum",
																mapTask.getRetData()
																		.getTask()
																		.get(Integer
																				.parseInt(marker
																						.getTitle()))
																		.getExecuteNum());
														intent.putExtra(
																"owner_id",
																mapTask.getRetData()
																		.getTask()
																		.get(Integer
																				.parseInt(marker
																						.getTitle()))
																		.getOwner_id());
														intent.putExtra(
																"isMark",
																mapTask.getRetData()
																		.getTask()
																		.get(Integer
																				.parseInt(marker
																						.getTitle()))
																		.getMark());
														intent.putExtra(
																"count",
																mapTask.getRetData()
																		.getTask()
																		.get(Integer
																				.parseInt(marker
																						.getTitle()))
																		.getCount());
														intent.putExtra(
																"cycle",
																mapTask.getRetData()
																		.getTask()
																		.get(Integer
																				.parseInt(marker
																						.getTitle()))
																		.getCycle());
														intent.putExtra(
																"bphone",
																mapTask.getRetData()
																		.getTask()
																		.get(Integer
																				.parseInt(marker
																						.getTitle()))
																		.getBphone());
														intent.putExtra(
																"bcredit",
																mapTask.getRetData()
																		.getTask()
																		.get(Integer
																				.parseInt(marker
																						.getTitle()))
																		.getBcredit());
														if (Double
																.parseDouble(mapTask
																		.getRetData()
																		.getTask()
																		.get(Integer
																				.parseInt(marker
																						.getTitle()))
																		.getReward()) > Double
																.parseDouble(mapTask
																		.getRetData()
																		.getTask()
																		.get(Integer
																				.parseInt(marker
																						.getTitle()))
																		.getSub_reward())) {
															intent.putExtra(
																	"reward",
																	mapTask.getRetData()
																			.getTask()
																			.get(Integer
																					.parseInt(marker
																							.getTitle()))
																			.getReward());
														} else {
															intent.putExtra(
																	"reward",
																	mapTask.getRetData()
																			.getTask()
																			.get(Integer
																					.parseInt(marker
																							.getTitle()))
																			.getSub_reward());
														}
														intent.putExtra(
																"frombaidumap",
																true);
														// 百度地图中的已被预约用户放在bookuser
														if (!Tools
																.isEmpty(mapTask
																		.getRetData()
																		.getTask()
																		.get(Integer
																				.parseInt(marker
																						.getTitle()))
																		.getBookuser())) {
															intent.putExtra(
																	"isHasBooked",
																	true);
														} else {
															intent.putExtra(
																	"isHasBooked",
																	false);
														}

														// 是否可预约
														if ("1".equals(mapTask
																.getRetData()
																.getTask()
																.get(Integer
																		.parseInt(marker
																				.getTitle()))
																.getExecuteNum())
																&& "1".equals(mapTask
																		.getRetData()
																		.getTask()
																		.get(Integer
																				.parseInt(marker
																						.getTitle()))
																		.getHexecute_num())
																&& "3".equals(mapTask
																		.getRetData()
																		.getTask()
																		.get(Integer
																				.parseInt(marker
																						.getTitle()))
																		.getCanBook())) {
															intent.putExtra(
																	"frombaidumapcanbook",
																	true);
														} else {
															intent.putExtra(
																	"frombaidumapcanbook",
																	false);
														}

														intent.putExtra(
																"addressStatus",
																"1");
														intent.putExtra("gps",
																gps);
														startActivityForResult(
																intent, 1);

													}
												}
											}
										};
										// Shows the window at the raised point built above;
										// tapping it runs the listener that decides between the
										// toast, the position check and opening the detail screen.
										mInfoWindow = new InfoWindow(
												BitmapDescriptorFactory
														.fromView(infoWindow),
												llInfo, -47, listener);
										mBaiduMap.showInfoWindow(mInfoWindow);
										// Returning true marks the click as handled by this
										// listener.
										return true;
									}
								});
						// Records the map center as "latitude longitude" at every stage of a drag,
						// so the floating button always queries the latest center.
						mBaiduMap
								.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
									@Override
									public void onMapStatusChangeStart(
											MapStatus mapStatus) {
										// 实现拖动地图事件
										if (!getPreferenceBoolean("baidutoast")) {
											View textEntryView = LayoutInflater
													.from(context)
													.inflate(
															R.layout.dialog_mapothercity,
															null);
											AlertDialog.Builder builder = new AlertDialog.Builder(
													context);
											builder.setTitle("温馨提示");
											builder.setView(textEntryView);
											builder.setPositiveButton(
													"我知道了,下次不再提示",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int whichButton) {
															savePreferenceBoolean(
																	"baidutoast",
																	true);
														}
													});
											builder.create().show();
										}
										iv_xuanfu.setVisibility(View.VISIBLE);
										current_point_moving = mapStatus.target.latitude
												+ " "
												+ mapStatus.target.longitude;
									}

									@Override
									public void onMapStatusChange(
											MapStatus mapStatus) {
										current_point_moving = mapStatus.target.latitude
												+ " "
												+ mapStatus.target.longitude;

									}

									@Override
									public void onMapStatusChangeFinish(
											MapStatus mapStatus) {
										current_point_moving = mapStatus.target.latitude
												+ " "
												+ mapStatus.target.longitude;
									}
								});
					}
				} else {
					// Tasks skipped for lacking a range are collected here.
					list.add(mapTask.getRetData().getTask().get(i));
				}

			}
			// The dialog is closed only after all markers have been added.
			if (mapDialog.isShowing())
				mapDialog.dismiss();
			// 初始化搜索模块，注册事件监听
			if (mSearch == null) {
				mSearch = GeoCoder.newInstance();
				mSearch.setOnGetGeoCodeResultListener(this);
			}
		} else {
			// With no task data no markers are drawn, but dragging still shows the floating button
			// and records the center for a new query.
			if (mBaiduMap != null) {
				mBaiduMap
						.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
							@Override
							public void onMapStatusChangeStart(
									MapStatus mapStatus) {
								// 实现拖动地图事件
								iv_xuanfu.setVisibility(View.VISIBLE);
								current_point_moving = mapStatus.target.latitude
										+ " " + mapStatus.target.longitude;
							}

							@Override
							public void onMapStatusChange(MapStatus mapStatus) {
								current_point_moving = mapStatus.target.latitude
										+ " " + mapStatus.target.longitude;

							}

							@Override
							public void onMapStatusChangeFinish(
									MapStatus mapStatus) {
								current_point_moving = mapStatus.target.latitude
										+ " " + mapStatus.target.longitude;
							}
						});
			}
		}

	}

	/**
	 * Checks only whether the "gps" provider is enabled: enabled shows the progress dialog,
	 * disabled shows a toast; no location request is made here.
	 */
	private void initMapLocManager() {
		LocationManager locationManager = (LocationManager) getSystemService("location");
		if (locationManager.isProviderEnabled("gps")) {
			mapDialog.show();
		} else {

			Tools.getToast(context, getString(R.string.activity105),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Parses "latitude longitude" at double precision, e.g. "31.2 121.5" gives LatLng(31.2,
	 * 121.5); a missing part or non-number throws.
	 */
	private LatLng exchangeRangeToGeoPointBaidu(String range) {
		String[] point = range.split(" ");
		LatLng latLng = new LatLng(Double.parseDouble(point[0]),
				Double.parseDouble(point[1]));
		return latLng;
	}

	/**
	 * Twenty entries, keys "0" to "19", matching the largest index initMapMarkerReal assigns.
	 */
	public void initMapMarker() {
		mapMarker.put("0", R.drawable.marker1);
		mapMarker.put("1", R.drawable.marker2);
		mapMarker.put("2", R.drawable.marker3);
		mapMarker.put("3", R.drawable.marker4);
		mapMarker.put("4", R.drawable.marker5);
		mapMarker.put("5", R.drawable.marker6);
		mapMarker.put("6", R.drawable.marker7);
		mapMarker.put("7", R.drawable.marker8);
		mapMarker.put("8", R.drawable.marker9);
		mapMarker.put("9", R.drawable.marker10);
		mapMarker.put("10", R.drawable.marker11);
		mapMarker.put("11", R.drawable.marker12);
		mapMarker.put("12", R.drawable.marker13);
		mapMarker.put("13", R.drawable.marker14);
		mapMarker.put("14", R.drawable.marker15);
		mapMarker.put("15", R.drawable.marker16);
		mapMarker.put("16", R.drawable.marker17);
		mapMarker.put("17", R.drawable.marker18);
		mapMarker.put("18", R.drawable.marker19);
		mapMarker.put("19", R.drawable.marker20);
	}

	/**
	 * Assigns indexes in list order and caps them at 19, e.g. with 25 ids the first 20 get "0" to
	 * "19" and the last five all get "19".
	 */
	public void initMapMarkerReal(List myTaskIdList) {
		if (myTaskIdList != null) {
			for (int i = 0; i < myTaskIdList.size(); i++) {
				if (i > 19) {
					mapMarkerReal.put(myTaskIdList.get(i).toString(), "19");
				} else {
					mapMarkerReal.put(myTaskIdList.get(i).toString(), "" + i);
				}
			}
		}
	}

	public List removeViewTask(List myTaskIdList, String hasView) {
		if (myTaskIdList != null && myTaskIdList.size() > 0) {
			Iterator<String> iter = taskidList.iterator();
			while (iter.hasNext()) {
				String s = iter.next();
				if (s.equals(hasView)) {
					System.out.println("干掉了:" + hasView);
					iter.remove(); // 使用迭代器的remove()方法删除元素
				}
			}
		}
		return myTaskIdList;
	}
}
