/*
 * Shows the about screen and fills the version line by passing the inherited getVersion() result
 * into the aboutus_version format string. back closes the screen.
 */
package com.selvalia.taskmobile.module.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvalia.taskmobile.R;
import com.tandong.sa.activity.SmartActivity;

/**
 * 关于我们：应用名、版本号和简介
 */
public class AboutUsActivity extends SmartActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		TextView aboutus_version = (TextView) findViewById(R.id.aboutus_version);
		aboutus_version.setText(getString(R.string.aboutus_version, getVersion()));
	}

	public void back(View view) {
		finish();
	}
}
