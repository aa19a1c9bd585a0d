/*
 * Shows the static help layout, and back(View) finishes the activity to return to the screen that
 * opened it.
 */
package com.selvalia.taskmobile.module.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.selvalia.taskmobile.R;

/**
 * 帮助说明
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
	}

	public void back(View view) {
		finish();
	}
}
