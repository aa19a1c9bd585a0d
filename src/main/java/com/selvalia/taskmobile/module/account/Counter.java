/*
 * Account tab that shows the user's profile, the pending, qualified and failed counts, and buttons
 * to the account sub-screens. onCreate immediately shows the latest cached COUNTER_INFO row from
 * FinalDb. onResume redraws the profile from UserInfo or the saved preferences and requests fresh
 * account data using the uid from the login preferences. showAccount handles both the cached row
 * and the network reply: it copies profile fields into the UserInfo singleton, redraws the
 * profile, and keeps the three counts in fields that the completed-tasks button passes on.
 */
package com.selvalia.taskmobile.module.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.entity.UserInfoToDB;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.loopj.android.myhttp.AsyncHttpClient;
import com.loopj.android.myhttp.AsyncHttpResponseHandler;
import com.loopj.android.myhttp.RequestParams;
import com.tandong.sa.activity.SmartActivity;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 账户页签：用户资料、待审核/合格/不合格数量，以及各账户页面的入口。
 * 先显示 TabActivityGroup 缓存的账户信息（COUNTER_INFO），再向服务器重新获取。
 */
public class Counter extends SmartActivity implements View.OnClickListener {

	private Context mContext;
	private FinalDb db;
	private UserInfo userInfo;
	private String myuid;
	/**
	 * Null until account data arrives. After that, each holds the server value or "0".
	 */
	private String myPending, myQualified, myFailure;
	private TextView counter_nickname, counter_phone;
	private TextView counter_pending, counter_qualified, counter_failure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_counter);
		mContext = this;
		db = FinalDb.create(this, "afinal.db", true,
				Tools.getCurrentVersion(this), null);
		userInfo = UserInfo.getUniqueInstance();
		// Falls back to the literal string "null" when no uid is saved, and that string is then
		// sent as uId.
		myuid = getSharedPreferences("login", Context.MODE_PRIVATE).getString("uid", "null");

		counter_nickname = (TextView) findViewById(R.id.counter_nickname);
		counter_phone = (TextView) findViewById(R.id.counter_phone);
		counter_pending = (TextView) findViewById(R.id.counter_pending);
		counter_qualified = (TextView) findViewById(R.id.counter_qualified);
		counter_failure = (TextView) findViewById(R.id.counter_failure);
		// Every view listed here is routed to onClick; a button left out of this array gets no
		// handler.
		int[] ids = { R.id.counter_completed, R.id.counter_wallet, R.id.counter_exchange,
				R.id.counter_setting, R.id.counter_changepsd, R.id.counter_modifyphone,
				R.id.counter_weidan, R.id.counter_weidandetail };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}

		// 先显示缓存的账户信息
		List<UserInfoToDB> cache = db.findAllByWhere(UserInfoToDB.class, "mytype='COUNTER_INFO'");
		if (cache.size() > 0) {
			showAccount(cache.get(cache.size() - 1).getMyinfo());
		}
	}

	/** 每次回到本页签：资料可能在子页面里改过，数量也重新获取 */
	@Override
	protected void onResume() {
		super.onResume();
		// The profile is drawn first, so the header is filled even if the request then fails.
		showProfile();
		getCounterInfo();
	}

	private void showProfile() {
		SharedPreferences share = getSharedPreferences("login", Context.MODE_PRIVATE);
		// Prefers the phone held in UserInfo, which showAccount or a sub-screen may have updated,
		// over the number saved at login.
		String phone = userInfo.getPhone() != null ? userInfo.getPhone() : share.getString("phone", "");
		String nickName = userInfo.getNickName();
		// A null or empty nickname shows a placeholder string instead.
		counter_nickname.setText(nickName == null || "".equals(nickName)
				? getString(R.string.counter_no_nickname) : nickName);
		// The phone number is masked by Tools.getSecretPhone before it is displayed.
		counter_phone.setText(Tools.getSecretPhone(phone));
	}

	/**
	 * 显示账户信息里的三个数量（没给的按 0），并把其中的用户资料（键名同 UserInfo）记入 UserInfo：
	 * 钱包、金币兑换、账户设置、换手机号等页面从 UserInfo 读取
	 */
	private void showAccount(String content) {
		// The content is parsed twice: first as RegisterJSON for the status and counts, then from
		// retData as UserInfo for the profile fields. Gson returns null for empty content, and the
		// null check below catches that.
		RegisterJSON registerJSON = new Gson().fromJson(content.trim(), RegisterJSON.class);
		// A cached row with a code other than 100 is ignored silently, unlike the network path,
		// which shows errMsg.
		if (registerJSON == null || !"100".equals(registerJSON.getRetStatus().getRetCode())) {
			return;
		}
		// Maps the retData object onto UserInfo by key, so only keys named as in UserInfo are
		// picked up.
		UserInfo profile = new Gson().fromJson(JsonParser.parseString(content).getAsJsonObject().get("retData"), UserInfo.class);
		// Copied into the singleton field by field. A key missing from retData passes null to its
		// setter.
		userInfo.setNickName(profile.getNickName());
		userInfo.setRealName(profile.getRealName());
		userInfo.setzFBname(profile.getzFBname());
		userInfo.setPhone(profile.getPhone());
		userInfo.setMyTotleGold(profile.getMyTotleGold());
		userInfo.setMyFreezeGold(profile.getMyFreezeGold());
		showProfile();
		RegisterJSON.RetData data = registerJSON.getRetData();
		// For example, retData with myPending "3" and no myFailure shows 3 pending and 0 failed.
		myPending = data.getMyPending() == null ? "0" : data.getMyPending();
		myQualified = data.getMyQualified() == null ? "0" : data.getMyQualified();
		myFailure = data.getMyFailure() == null ? "0" : data.getMyFailure();
		counter_pending.setText(myPending);
		counter_qualified.setText(myQualified);
		counter_failure.setText(myFailure);
	}

	// 从网络中获取账户信息
	private void getCounterInfo() {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
		// uId is the only parameter sent.
		RequestParams params = new RequestParams("uId", myuid);
		asyncHttpClient.get(SysCons.GOT_ACCOUNT_INFO, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				RegisterJSON registerJSON = new Gson().fromJson(content.trim(), RegisterJSON.class);
				// The status is checked here and again inside showAccount. On success, the whole
				// reply is passed on unchanged and is not written back to the COUNTER_INFO cache
				// here.
				if ("100".equals(registerJSON.getRetStatus().getRetCode())) {
					showAccount(content);
				} else {
					Tools.getToast(mContext, registerJSON.getRetStatus().getErrMsg(),
							Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Any transport failure shows the timeout message, and the values already on
				// screen stay as they are.
				Tools.getToast(mContext, getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				super.onFailure(error, content);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.counter_completed:
			// 三个数量齐全时 CompletedActivity 直接显示，否则它自己去取
			Bundle bundle = new Bundle();
			bundle.putString("myFailure", myFailure);
			bundle.putString("myQualified", myQualified);
			bundle.putString("myPending", myPending);
			gotoActivity(CompletedActivity.class, false, bundle);
			break;
		case R.id.counter_wallet:
			gotoActivity(MyAcounterAppActivity.class, false);
			break;
		case R.id.counter_exchange:
			gotoActivity(ExchangeMoneyActivity.class, false);
			break;
		case R.id.counter_setting:
			gotoActivity(SettingCounterActivity.class, false);
			break;
		case R.id.counter_changepsd:
			gotoActivity(ChangepsdActivity.class, false);
			break;
		case R.id.counter_modifyphone:
			gotoActivity(ModifyPhoneOldActivity.class, false);
			break;
		case R.id.counter_weidan:
			gotoActivity(WeiDanActivity.class, false);
			break;
		case R.id.counter_weidandetail:
			gotoActivity(WeiDanDetailActivity.class, false);
			break;
		}
	}
}
