/*
 * Runs a two-step phone number change. The first ViewFlipper page sends an SMS code to the user's
 * current phone and checks it. The second page takes a new number, checks its code, then posts the
 * number to the server. SMSSDK reports each request or check through afterEvent, which forwards it
 * as a Message to mySecHandler so the UI work happens on the main thread. Two fields steer that
 * handler and the back keys: flag is true while the first page shows, and from_secview is true
 * once save() has submitted the new number's code.
 */
package com.selvalia.taskmobile.module.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.entity.UserInfoToDB;
import com.google.gson.Gson;
import com.loopj.android.myhttp.AsyncHttpClient;
import com.loopj.android.myhttp.AsyncHttpResponseHandler;
import com.loopj.android.myhttp.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

import net.tsz.afinal.FinalDb;

// 验证原来手机号&&设置新手机号
public class ModifyPhoneOldActivity extends Activity {
	// 原来手机号--显示框
	private TextView activity_modifyphoneold_phoneNum;
	// 原来手机号--验证码输入框
	private EditText modifyPhone_confirmNumold;
	// 原来手机号--取得验证码
	private Button modifyPhone_get_confirmNum;

	// 新手机号--输入框
	private EditText activity_modifyphonenew_phoneNum;
	// 新手机号--验证码输入框
	private EditText modifyPhone_confirmNum_new;
	// 新手机号--取得验证码
	private Button modifyPhone_get_confirmNumNew;

	private ViewFlipper viewFlipper;

	AsyncHttpClient asyncHttpClient;
	private UserInfo userInfo;

	private Context mContext;

	/**
	 * True while the first page is shown. back() and onBackPressed() close the activity when it is
	 * true and otherwise return to the first page. It is set false when the old number's code
	 * check succeeds.
	 */
	private boolean flag = true;

	/**
	 * Built once in onCreate and not cancelable, so only a dismiss() in the code closes it. It is
	 * shown before code requests and before the server update.
	 */
	private ProgressDialog progressDialog;
String language = Locale.getDefault().getLanguage();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifyphone_old);
		mContext = this;
		// Local afinal database, opened with the app version from Tools. delUserInfoDB uses it to
		// remove the cached login row.
		db = FinalDb.create(this, "afinal.db", true,
				Tools.getCurrentVersion(this), null);
		userInfo = UserInfo.getUniqueInstance();

		progressDialog = getProgressDialog(mContext);
		viewFlipper = (ViewFlipper) findViewById(R.id.modifyphone_old_viewFlipper);
		final View viewOld = LayoutInflater.from(mContext).inflate(
				R.layout.modifyphone_old, null);
		final View viewNew = LayoutInflater.from(mContext).inflate(
				R.layout.modifyphone_new, null);
		activity_modifyphoneold_phoneNum = (TextView) viewOld
				.findViewById(R.id.activity_modifyphoneold_phoneNum);
		// The first page shows the stored number, which is also the number its code request and
		// code check use.
		activity_modifyphoneold_phoneNum.setText(userInfo.getPhone());
		activity_modifyphonenew_phoneNum = (EditText) viewNew
				.findViewById(R.id.activity_modifyphonenew_phoneNum);
		modifyPhone_confirmNum_new = (EditText) viewNew
				.findViewById(R.id.modifyPhone_confirmNum_new);
		asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
		// The old page is at index 0 and the new page at index 1. So showNext moves from checking
		// the old number to entering the new one, and showPrevious goes back.
		viewFlipper.addView(viewOld, 0);
		viewFlipper.addView(viewNew, 1);
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_right_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_left_out));
		modifyPhone_confirmNumold = (EditText) viewOld
				.findViewById(R.id.modifyPhone_confirmNumold);
		modifyPhone_get_confirmNum = (Button) viewOld
				.findViewById(R.id.modifyPhone_get_confirmNum);

		modifyPhone_get_confirmNum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				progressDialog.show();
				// Requests an SMS code for the stored number with country code 86. The outcome
				// arrives as event 2 in mySecHandler, which dismisses the dialog.
				SMSSDK.getVerificationCode("86", userInfo.getPhone());
			}
		});
		modifyPhone_get_confirmNumNew = (Button) viewNew
				.findViewById(R.id.modifyPhone_get_confirmNumNew);
		modifyPhone_get_confirmNumNew
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The new number is checked with Tools.isMobileNO before any code is
						// requested. An invalid number only gets a toast.
						if (!(Tools.isMobileNO(activity_modifyphonenew_phoneNum
								.getText().toString()))) {
							Toast.makeText(mContext,
									getString(R.string.activity22),
									Toast.LENGTH_SHORT).show();
						} else {
							progressDialog.show();
							SMSSDK.getVerificationCode("86",
									activity_modifyphonenew_phoneNum.getText()
											.toString());
						}
					}
				});

		//短信接口部分
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY",
				"YOUR_SMSSDK_APP_SECRET");
		// Runs on the main thread. SMSSDK callbacks reach it only through afterEvent below,
		// because Toasts and ViewFlipper changes must happen on the UI thread.
		final Handler mySecHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int event = msg.arg1;
				int result = msg.arg2;
				Object data = msg.obj;
				Log.e("event", "event=" + event);
				// -1: 操作完成
				if (result == -1) {
					// 3: 提交验证码
					if (event == 3) {
						// from_secview tells which page submitted the code. True means save()
						// checked the new number, so the server update follows. False means next()
						// checked the old number, so the new page is shown.
						if(from_secview){
							updateUserPhoneNew();
							
						}
						else {
							Toast.makeText(getApplicationContext(), "验证码校验成功",
									Toast.LENGTH_SHORT).show();
						viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
								ModifyPhoneOldActivity.this, R.anim.push_right_in));
						viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
								ModifyPhoneOldActivity.this, R.anim.push_left_out));
						viewFlipper.showNext();
						// From here on, the back keys return to the first page instead of closing
						// the activity.
						flag = false;
						}
					// 2: 获取短信验证码
					} else if (event == 2) {
						progressDialog.dismiss();
						Tools.getToast(
								mContext,
								getResources().getText(R.string.getconfirmNO)
										.toString(), Toast.LENGTH_LONG).show();
					// 8: 获取语音验证码
					} else if (event == 8) {
						Tools.getToast(
								mContext,
								getResources().getText(R.string.getconfirmNOVoice)
										.toString(), Toast.LENGTH_LONG).show();
					}
				} else {
					// Any result other than -1 is handled as an error: the dialog is closed and
					// the text of data is shown.
					progressDialog.dismiss();
					Tools.getToast(mContext, data.toString(),
							Toast.LENGTH_LONG).show();
					((Throwable) data).printStackTrace();
				}
				super.handleMessage(msg);
			}
		};
		EventHandler eh = new EventHandler() {

			@Override
			public void afterEvent(int event, int result, Object data) {
				// Copies the callback values into a Message: arg1 holds event, arg2 holds result
				// and obj holds data. handleMessage reads them back from the same slots.
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				mySecHandler.sendMessage(msg);
			}
		};
	// Paired with unregisterAllEventHandler in onDestroy.
	SMSSDK.registerEventHandler(eh);

	}

	private ProgressDialog getProgressDialog(Context context) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(getResources().getString(R.string.dataloading));
		progressDialog.setCancelable(false);
		return progressDialog;
	}

	// 取得手机验证码
	private void getConfirmNO(String url, String phone) {
		// Posts the phone to url. A retCode of "100" in the RegisterJSON reply counts as success
		// and any other code as failure. A network failure or timeout shows the timeout text, and
		// every path dismisses the dialog.
		progressDialog.show();

		RequestParams params = new RequestParams("phone", phone);
		asyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String arg0) {
				Gson gson = new Gson();
				RegisterJSON registerJSON = new RegisterJSON();
				registerJSON = gson.fromJson(arg0, RegisterJSON.class);
				if (registerJSON.getRetStatus().getRetCode().equals("100")) {
					progressDialog.dismiss();
					Toast.makeText(mContext, getString(R.string.activity23),
							Toast.LENGTH_SHORT).show();
				} else {
					progressDialog.dismiss();
					Toast.makeText(mContext, getString(R.string.activity24),
							Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(arg0);
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				progressDialog.dismiss();
				Tools.getToast(mContext, getResources().getString(R.string.timeout),
						Toast.LENGTH_SHORT).show();
				super.onFailure(arg0, arg1);
			}

		});
	}

	// 返回上一级
	public void back(View view) {
		// On the second page this animates back and clears both flags, so a later code check is
		// again handled as the old number's.
		if (flag) {
			this.finish();
		} else {
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_right_out));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_left_in));
			viewFlipper.showPrevious();
			from_secview = false;
			flag = true;
		}

	}

	// 下一步
	public void next(View view) {
		// Checks the old number's code. Success arrives as event 3 with from_secview false, which
		// flips to the new page.
		SMSSDK.submitVerificationCode("86", userInfo.getPhone(),
				modifyPhone_confirmNumold.getText().toString().trim());

	}

	// 保存并返回
	public void save(View view) {
		SMSSDK.submitVerificationCode("86",
				activity_modifyphonenew_phoneNum.getText().toString(),
				modifyPhone_confirmNum_new.getText().toString().trim());
		// Setting this after the submit call still works. mySecHandler handles the result later on
		// the main thread, which this method holds until it returns.
		from_secview=true;

	}
	public FinalDb db;
	public boolean from_secview = false;

	/**
	 * Posts newPhone and uId to SysCons.UPDATE_PHONE_NEW after the new number's code has passed.
	 * On retCode "100" it clears the saved login preferences and the "login" database row. A reply
	 * with a status shows its errMsg, and one without a status shows a generic message.
	 */
	public void updateUserPhoneNew() {
		progressDialog.show();
		RequestParams params = new RequestParams();
		params.put("newPhone", activity_modifyphonenew_phoneNum.getText()
				.toString());
		params.put("uId", userInfo.getuId());
		System.out.println("updateUserPhoneNew = " + SysCons.UPDATE_PHONE_NEW
				+ "?newPhone="
				+ activity_modifyphonenew_phoneNum.getText().toString()
				+ "&uId=" + userInfo.getuId());
		asyncHttpClient.post(SysCons.UPDATE_PHONE_NEW, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String arg0) {
						Gson gson = new Gson();
						RegisterJSON registerJSON = new RegisterJSON();
						registerJSON = gson.fromJson(arg0, RegisterJSON.class);
						progressDialog.dismiss();
						// Each level is checked for null before retCode is read, so an empty or
						// unexpected body falls through to the generic message.
						if (registerJSON != null
								&& registerJSON.getRetStatus() != null
								&& "100".equals(registerJSON.getRetStatus()
										.getRetCode())) {
							Tools.getToast(mContext,
									getString(R.string.activity8), Toast.LENGTH_SHORT)
									.show();
							Tools.delLoginInfoPreferences(ModifyPhoneOldActivity.this);
							delUserInfoDB("login");
						} else if (registerJSON != null
								&& registerJSON.getRetStatus() != null) {
							Tools.getToast(mContext,
									registerJSON.getRetStatus().getErrMsg(),
									Toast.LENGTH_SHORT).show();
						} else {
							Tools.getToast(
									mContext,
									getString(R.string.activity9),
									Toast.LENGTH_SHORT).show();
						}
						super.onSuccess(arg0);
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						progressDialog.dismiss();
						Tools.getToast(mContext, getResources().getString(R.string.timeout),
								Toast.LENGTH_SHORT).show();
						super.onFailure(arg0, arg1);
					}

				});
	}

	@Override
	public void onBackPressed() {
		// Same page logic as back(), applied to the hardware back key.
		if (flag) {
			this.finish();
		} else {
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_right_out));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_left_in));
			viewFlipper.showPrevious();
			from_secview = false;
			flag = true;
		}
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking, paired with onPause.
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}
@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes every registered SMSSDK event handler, including the one from onCreate, so no
		// callback reaches mySecHandler after the activity is gone.
		SMSSDK.unregisterAllEventHandler();
}
//本地数据库
	public void delUserInfoDB(String mytype) {
		try {
			// Deletes UserInfoToDB rows whose mytype equals the argument. Any database error is
			// swallowed, so the caller gets no failure signal.
			db.deleteByWhere(UserInfoToDB.class, "mytype='" + mytype + "'");
		} catch (Exception e) {
		}
	}

}
