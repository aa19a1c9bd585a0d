/*
 * Hosts three tabs (counter, work and setting) as embedded activities and refreshes two server
 * records into the local database in the background. onCreate reads the stored uid from the
 * "login" preferences, then addTabs builds the tabs, selects the work tab and fires the update and
 * account requests. A newer server version swaps the setting icon via mHandler and caches the
 * reply as an "UPDATE_INFO" row. A successful account reply is cached as "COUNTER_INFO". Selecting
 * a tab restores its normal icon, and back asks for confirmation before finishing.
 */
package com.selvalia.taskmobile.module;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TabHost;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfoToDB;
import com.selvalia.taskmobile.module.account.Counter;
import com.selvalia.taskmobile.module.setting.SettingsActivity;
import com.selvalia.taskmobile.module.task.TaskActivity;
import com.google.gson.Gson;
import com.loopj.android.myhttp.AsyncHttpClient;
import com.loopj.android.myhttp.AsyncHttpResponseHandler;
import com.loopj.android.myhttp.RequestParams;

import net.tsz.afinal.FinalDb;

/**
 * 用于管理的业务类
 */
public class TabActivityGroup extends ActivityGroup {

	private Context mContext;
	private RegisterJSON registerJSON;
	/**
	 * Parsed reply of the update check.
	 */
	private RegisterJSON updateInfo;

	// 数据库操作对象
	public FinalDb db;
	/**
	 * The stored uid, or the literal string "null" when none is saved; it is sent as uId and
	 * written into the cached rows.
	 */
	String myuid;
	// 有新版本，设置页显示提示
	private static final int SUCCESS_GET_DATA_SETTING = 0;

	private static final int SUCCESS_GET_DATA_COUNTER = 1;

	/**
	 * Created in onCreate on the main thread, so icon changes requested from HTTP callbacks run
	 * there.
	 */
	private Handler mHandler;

	TabHost tabHost;
	/**
	 * Indicator for the counter tab, reset to its normal image when that tab is selected.
	 */
	ImageView tv;
	/**
	 * Indicator for the setting tab; it switches to setting_new when a newer version is found.
	 */
	ImageView tv2;

	/**
	 * Overwritten in onCreate from the "register" extra (null if absent) and forwarded to the work
	 * tab.
	 */
	String isRegister = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabactivitygroup);

		mContext = this;

		isRegister = getIntent().getStringExtra("register");

		// 建立数据库
		db = FinalDb.create(this, "afinal.db", true,
				Tools.getCurrentVersion(this), null);

		tabHost = (TabHost) findViewById(R.id.tabHost);
		// tv2 must exist before addTabs, which reuses this instance; tv is recreated there.
		tv = new ImageView(mContext);
		tv2 = new ImageView(mContext);

		SharedPreferences share = getSharedPreferences("login",
				Context.MODE_PRIVATE);
		myuid = share.getString("uid", "null");

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				// The only code this handler acts on; any other code just falls through to super.
				case SUCCESS_GET_DATA_SETTING:
					tv2.setImageResource(R.drawable.setting_new);
					break;
				}
				super.handleMessage(msg);
			}

		};
		// Runs after mHandler is assigned, because the requests started inside addTabs post to it.
		addTabs();
		CrashApplication.getInstance().addActivity(this);
	}

	/**
	 * 点击返回按钮的动作
	 */
	@Override
	public void onBackPressed() {
		// Back never closes directly; it goes through the confirmation dialog.
		exit();

	}

	/**
	 * 退出对话框
	 */
	private void exit() {

		// Confirm finishes the group; cancel has an empty listener, so the dialog just closes.
		new AlertDialog.Builder(mContext)
				.setTitle(getString(R.string.activity21))
				// 退出确认
				.setPositiveButton(getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 关闭窗口
								finish();
							}
						})
				// 继续停留
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}

	/**
	 * 管理多个tab的方法
	 */
	private void addTabs() {
		tabHost = (TabHost) findViewById(R.id.tabHost);
		// Setting up with the local activity manager is required before tabs whose content is an
		// Intent can be added.
		tabHost.setup(this.getLocalActivityManager());

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 1;

		tv = new ImageView(mContext);
		tv.setImageResource(R.drawable.counter);
		tv.setScaleType(ImageView.ScaleType.FIT_XY);
		tabHost.addTab(tabHost
				.newTabSpec("counter")
				.setIndicator(tv)
				.setContent(
						new Intent(mContext,
								Counter.class)));

		ImageView tv1 = new ImageView(mContext);
		tv1.setImageResource(R.drawable.work);
		tv1.setScaleType(ImageView.ScaleType.FIT_XY);

		Intent intent = new Intent(mContext, TaskActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("flag", "0");
		intent.putExtras(bundle);
		// Passes the register value through to TaskActivity along with flag "0".
		intent.putExtra("register", isRegister);

		tabHost.addTab(tabHost.newTabSpec("work").setIndicator(tv1)
				.setContent(intent));
		tv2.setImageResource(R.drawable.setting);
		tv2.setScaleType(ImageView.ScaleType.FIT_XY);
		tabHost.addTab(tabHost.newTabSpec("setting").setIndicator(tv2)
				.setContent(new Intent(mContext, SettingsActivity.class)));

		// Index 1 is the work tab, the second one added.
		tabHost.setCurrentTab(1);

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {

				// Viewing a tab restores its plain icon, which clears the new-version badge on the
				// setting tab.
				if ("setting".equals(tabId)) {
					tv2.setImageResource(R.drawable.setting);
				}
				if ("counter".equals(tabId)) {
					tv.setImageResource(R.drawable.counter);
				}
			}
		});

		// Both requests start only after the tabs and icons exist.
		getUpdateData(SysCons.GOT_UPDATE_INFO);
		getCounterInfo();
	}

	/**
	 * Posts platForm=android; only a "100" reply announcing a higher version has any effect.
	 */
	private void getUpdateData(String reSetUrl) {
		// 网络请求

		AsyncHttpClient client = new AsyncHttpClient();
		// 设置超时
		client.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams("platForm", "android");

		client.post(reSetUrl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String arg0) {

				updateInfo = new RegisterJSON();
				Gson gson = new Gson();
				updateInfo = gson.fromJson(arg0, RegisterJSON.class);

				if (updateInfo.getRetStatus().getRetCode().equals("100")) {

					// Integer.parseInt needs a numeric version string. For example, a server
					// version of "12" against a current version of 11 shows the badge and caches
					// the reply.
					if (Integer.parseInt(updateInfo.getRetData().getVersion()) > Tools
							.getCurrentVersion(TabActivityGroup.this)) {

						mHandler.sendEmptyMessage(SUCCESS_GET_DATA_SETTING);

						// 保存数据库
						delUserInfoDB("UPDATE_INFO");
						UserInfoToDB userInfoToDB = new UserInfoToDB();
						userInfoToDB.setUid(myuid);
						userInfoToDB.setMyinfo(arg0);
						userInfoToDB.setMytype("UPDATE_INFO");
						db.save(userInfoToDB);
					}
				}
				super.onSuccess(arg0);
			}
		});

	}

	// 从网络中获取账户信息
	private void getCounterInfo() {

		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		// 设置超时
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);

		// Sends the stored uid, which may be the string "null".
		RequestParams params = new RequestParams("uId", myuid);

		asyncHttpClient.get(SysCons.GOT_ACCOUNT_INFO, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String arg0) {

						Gson gson = new Gson();
						registerJSON = new RegisterJSON();
						// The reply is trimmed before parsing, but the untrimmed text is what gets
						// stored.
						registerJSON = gson.fromJson(arg0.trim(),
								RegisterJSON.class);

						if ("100".equals(registerJSON
								.getRetStatus().getRetCode())) {

							// 保存数据库
							delUserInfoDB("COUNTER_INFO");
							UserInfoToDB userInfoToDB = new UserInfoToDB();
							userInfoToDB.setUid(myuid);
							userInfoToDB.setMyinfo(arg0);
							userInfoToDB.setMytype("COUNTER_INFO");
							db.save(userInfoToDB);

							if (registerJSON.getRetData().getUpdateStatus()
									.equals("1")) {
								mHandler.sendEmptyMessage(SUCCESS_GET_DATA_COUNTER);
							}
						}
						super.onSuccess(arg0);
					}
				});
	}

	// 从数据库中删除对应的数据
	public void delUserInfoDB(String mytype) {
		try {
			// Deletes rows whose mytype matches the argument and swallows any exception.
			db.deleteByWhere(UserInfoToDB.class, "mytype='" + mytype + "'");
		} catch (Exception e) {

		}
	}

}
