/*
 * Shows the static publish-a-task layout with no logic of its own, and back(View) finishes the
 * activity to return to the previous screen.
 */
package com.selvalia.taskmobile.module.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.selvalia.taskmobile.R;

/**
 * 我要发布任务：发布方式和联系方式
 */
public class PubishTaskActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pubishtask);
	}

	public void back(View view) {
		finish();
	}
}
