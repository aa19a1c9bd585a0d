/*
 * Shows the agreement layout. back(View) has the signature a layout onClick handler needs, and it
 * closes the screen.
 */
package com.selvalia.taskmobile.module;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.selvalia.taskmobile.R;

/**
 * 注册协议
 */
public class DeclearActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_declear);
	}

	public void back(View view) {
		finish();
	}
}
