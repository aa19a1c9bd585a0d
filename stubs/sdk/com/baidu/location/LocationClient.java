/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClient. There is no positioning
 * service: start() reports the device's last known location from android.location.LocationManager
 * (the network provider's, and the GPS provider's too when the option has setOpenGps(true); the
 * newer of the two) to every registered listener, on the main thread, and again every scanSpan ms
 * (scanSpan >= 1000) until stop(). Under Robolectric a test gives the device a location with
 * ShadowLocationManager (setLastKnownLocation / simulateLocation). With no known location the report
 * carries Double.MIN_VALUE as latitude and longitude, which the app treats as "no fix".
 * Coordinates are passed on as the device gives them (no bd09ll offset is applied).
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private Context context;
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;

	private Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = lastKnown();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	/** 设备最后已知位置，没有时返回无效定位 */
	private BDLocation lastKnown() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (option.openGps) {
			Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (gps != null && (best == null || gps.getTime() >= best.getTime())) {
				best = gps;
			}
		}
		if (best == null) {
			return new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, 0f);
		}
		return new BDLocation(best.getLatitude(), best.getLongitude(), best.getAccuracy());
	}
}
