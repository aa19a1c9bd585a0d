/*
 * Stand-in for SmartAndroid's com.tandong.sa.activity.SmartActivity (not served by any registry):
 * an Activity with the helpers the app's screens call (toast, start a screen, preferences, version,
 * soft keyboard).
 */
package com.tandong.sa.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class SmartActivity extends Activity {

	/** The preference file the helpers read and write. */
	public static final String PREFERENCES = "smart_preferences";

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/** Opens cls; finishes this screen when finish is true. */
	public void gotoActivity(Class<?> cls, boolean finish) {
		gotoActivity(cls, finish, null);
	}

	public void gotoActivity(Class<?> cls, boolean finish, Bundle extras) {
		Intent intent = new Intent(this, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
		if (finish) {
			finish();
		}
	}

	private SharedPreferences preferences() {
		return getSharedPreferences(PREFERENCES, MODE_PRIVATE);
	}

	public boolean getPreferenceBoolean(String key) {
		return preferences().getBoolean(key, false);
	}

	public void savePreferenceBoolean(String key, boolean value) {
		preferences().edit().putBoolean(key, value).commit();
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

	/** The app's versionName. */
	public String getVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public void hideSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
