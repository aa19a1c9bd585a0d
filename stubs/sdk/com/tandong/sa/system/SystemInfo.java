/*
 * Stand-in for SmartAndroid's com.tandong.sa.system.SystemInfo (not served by any registry): the
 * device facts the app asks for, read from the system services.
 */
package com.tandong.sa.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SystemInfo {

	private final Context context;

	public SystemInfo(Context context) {
		this.context = context;
	}

	/** true when the device is connected through Wi-Fi. */
	public boolean checkWifi() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifi != null && wifi.isConnected();
	}
}
