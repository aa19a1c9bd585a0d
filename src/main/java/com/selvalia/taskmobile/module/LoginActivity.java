package com.selvalia.taskmobile.module;

import android.os.Bundle;
import android.widget.EditText;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {

	private EditText phoneEdit;
	private EditText passwordEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		phoneEdit = (EditText) findViewById(R.id.login_phone);
		passwordEdit = (EditText) findViewById(R.id.login_password);
		CrashApplication.getInstance().addActivity(this);
	}
}
