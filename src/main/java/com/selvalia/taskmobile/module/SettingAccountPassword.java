/*
 * Lets the user identified by the uId extra set a password, or skip straight to TabActivityGroup.
 * The register button checks the typed length and calls ModifyPassword, which posts uId and the
 * password asynchronously. On retCode "100" the raw reply replaces the cached "login" UserInfoToDB
 * row and the tab screen opens. Otherwise the server's message, or a timeout text on failure, is
 * shown. The "login" preferences and the afinal.db database opened in onCreate are the state these
 * callbacks share.
 */
package com.selvalia.taskmobile.module;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.ModifyPasswordRetData;
import com.selvalia.taskmobile.entity.UserInfoToDB;
import com.google.gson.Gson;
import com.loopj.android.myhttp.AsyncHttpClient;
import com.loopj.android.myhttp.AsyncHttpResponseHandler;
import com.loopj.android.myhttp.RequestParams;

import net.tsz.afinal.FinalDb;

/**
 * 设置密码业务类
 * 
 */
public class SettingAccountPassword extends Activity {

	private Context mContext;
	private Button registerBtn, skip;
	private EditText passWord;
	/**
	 * The "login" preferences, edited only after a successful reply.
	 */
	private SharedPreferences share;

	/**
	 * Dismissed in both the success and failure callbacks.
	 */
	private ProgressDialog progressDialog;

	// 用户Id
	private String uId;
	// 数据库操作对象
	public FinalDb db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_password);
		mContext = this;

		db = FinalDb.create(this, "afinal.db", true,
				Tools.getCurrentVersion(this), null);

		share = getSharedPreferences("login", Context.MODE_PRIVATE);

		// 获取页面控件
		passWord = (EditText) this.findViewById(R.id.register_password);

		// 数据处理提示框
		progressDialog = Tools
				.getProgressDialog(mContext, getResources().getText(R.string.dataloading)
						.toString());

		Bundle bundle = getIntent().getExtras();// 获取Intent中的Bundle对象
		// Requires the intent to carry extras: getExtras returns null otherwise, and this line
		// would throw.
		uId = bundle.getString("uId");

		registerBtn = (Button) findViewById(R.id.register);
		skip = (Button) findViewById(R.id.skip);

		// 监听器—跳过
		skip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						SettingAccountPassword.this,
						com.selvalia.taskmobile.module.TabActivityGroup.class);
				SettingAccountPassword.this.startActivity(intent);
				SettingAccountPassword.this.finish();
			}
		});
		// 监听器—注册按钮
		registerBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Accepts 6 to 20 characters inclusive. For example, "abcde" (5) shows the
				// activity138 toast, while "abcdef" (6) is sent.
				if (passWord.getText().toString().length() >=6 && passWord.getText().toString().length() <=20) {
					ModifyPassword(SysCons.SETTING_PASSWORD, uId,
							passWord.getText().toString());
				} else {
					Tools.getToast(mContext, getString(R.string.activity138), Toast.LENGTH_LONG).show();
				}

			}
		});

		// 添加activity到管理队列
		CrashApplication.getInstance().addActivity(this);

	}

	/**
	 * Builds a new client for each call, with SysCons.TIME_OUT as its timeout; the reply arrives
	 * in the handler callbacks below rather than as a return value.
	 */
	private void ModifyPassword(String ConfirmUrl, String uid, String password) {
		// 请求参数
		RequestParams params = new RequestParams();
		params.put("uId", uid);
		params.put("passWord", password);
		// 创建异步发送工具对象
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		// 设置超时
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);

		asyncHttpClient.post(ConfirmUrl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String arg0) {

				Gson gson = new Gson();

				ModifyPasswordRetData modifypasswordJSON = new ModifyPasswordRetData();

				modifypasswordJSON = gson.fromJson(arg0,
						ModifyPasswordRetData.class);

				// Dismissed before branching so that both outcomes clear the dialog.
				progressDialog.dismiss();

				// "100" is the success code; any other code leaves the user on this screen with
				// the server's errMsg.
				if (modifypasswordJSON.getRetStatus().getRetCode()
						.equals("100")) {

					// 保存登录信息

					SharedPreferences.Editor editor = share.edit();
					// Drops any saved password and sets auto to "1", the same keys
					// ResetPswActivity writes.
					editor.remove("passWord");
					editor.putString("auto", "1");
					editor.commit();

					// Deleting before saving leaves a single "login" row, unless the delete failed
					// silently.
					delUserInfoDB("login");

					UserInfoToDB userInfoToDB = new UserInfoToDB();

					userInfoToDB.setUid(modifypasswordJSON.getRetData()
							.getUid());
					// The whole raw reply text is stored, not just the uid.
					userInfoToDB.setMyinfo(arg0);
					userInfoToDB.setMytype("login");
					db.save(userInfoToDB);

					Intent intent = new Intent(SettingAccountPassword.this,
							com.selvalia.taskmobile.module.TabActivityGroup.class);
					SettingAccountPassword.this.startActivity(intent);
					// Finishing means back from the tab screen does not return here.
					SettingAccountPassword.this.finish();

				} else {

					Tools.getToast(mContext,
							modifypasswordJSON.getRetStatus().getErrMsg(), Toast.LENGTH_LONG).show();

				}
			}

			@Override
			public void onFailure(Throwable arg0) {

				// Every failure, whether a timeout or not, shows the same timeout text.
				progressDialog.dismiss();
				Tools.getToast(
						mContext,
						SettingAccountPassword.this.getResources().getString(
								R.string.timeout), Toast.LENGTH_LONG).show();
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
