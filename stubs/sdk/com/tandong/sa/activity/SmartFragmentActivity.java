/*
 * Stand-in for SmartAndroid's com.tandong.sa.activity.SmartFragmentActivity (not served by any
 * registry): support-v4's FragmentActivity with the SmartActivity helpers its caller uses. The
 * preferences are the same file SmartActivity uses.
 */
package com.tandong.sa.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class SmartFragmentActivity extends FragmentActivity {

	/** Opens cls; finishes this screen when finish is true. */
	public void gotoActivity(Class<?> cls, boolean finish) {
		startActivity(new Intent(this, cls));
		if (finish) {
			finish();
		}
	}

	private SharedPreferences preferences() {
		return getSharedPreferences(SmartActivity.PREFERENCES, MODE_PRIVATE);
	}

	public boolean getPreferenceBoolean(String key) {
		return preferences().getBoolean(key, false);
	}

	public String getPreferenceString(String key) {
		return preferences().getString(key, null);
	}

	public void savePreferenceString(String key, String value) {
		preferences().edit().putString(key, value).commit();
	}

	public void deleteKey(String key) {
		preferences().edit().remove(key).commit();
	}
}
