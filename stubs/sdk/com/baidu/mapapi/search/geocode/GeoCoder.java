/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.search.geocode.GeoCoder. There is no geocoding
 * service here, so reverseGeoCode() can only compute a readable address from the coordinates
 * themselves ("北纬39.91500°，东经116.40400°"); it cannot tell street, city or province, which come
 * back empty (""). A point outside [-90, 90] x [-180, 180] (or NaN) gives ERRORNO.RESULT_NOT_FOUND.
 * The result reaches the listener on the main thread, as a posted message.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

public class GeoCoder {

	private OnGetGeoCoderResultListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		LatLng p = option.location;
		final ReverseGeoCodeResult result;
		if (!(Math.abs(p.latitude) <= 90) || !(Math.abs(p.longitude) <= 180)) {
			result = new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null, null);
		} else {
			String address = String.format(Locale.US, "%s%.5f°，%s%.5f°",
					p.latitude < 0 ? "南纬" : "北纬", Math.abs(p.latitude),
					p.longitude < 0 ? "西经" : "东经", Math.abs(p.longitude));
			result = new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, address, "", "");
		}
		final OnGetGeoCoderResultListener l = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onGetReverseGeoCodeResult(result);
				}
			}
		});
	}

	/** 释放：之后的结果不再送给监听器 */
	public void destroy() {
		listener = null;
	}
}
