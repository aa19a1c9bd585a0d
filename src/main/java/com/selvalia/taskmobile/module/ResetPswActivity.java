/*
 * Resets the password for the phone number passed in the launching intent, then logs in again
 * automatically. findPsw shows the progress dialog and sends the reset request tagged SUCCESS to
 * handler. On retCode "100", the handler clears the stored login data and sends a login request
 * tagged LOGIN_SUCCESS back to the same handler. That login branch saves the uid and recommend
 * code to the "login" preferences and opens TabActivityGroup. The dialog stays up across both
 * requests and is dismissed in the login branches or the reset error branches.
 */
package com.selvalia.taskmobile.module;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.NetUtil;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.MyHandler;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.entity.UserInfoToDB;
import com.google.gson.Gson;
import com.loopj.android.myhttp.RequestParams;

import net.tsz.afinal.FinalDb;

/**
 * 重置密码业务类
 * 
 */
public class ResetPswActivity extends Activity {
	/**
	 * Both requests share this handler, so the reset reply can chain the login request into the
	 * same message switch.
	 */
	private MyHandler handler;
	/**
	 * Read from the "phone" extra and null if that extra is absent; it is both the reset parameter
	 * and the value saved as "phone" after login.
	 */
	private String phone;

	/**
	 * Created once in onCreate and shown by findPsw; only the handler dismisses it.
	 */
	private ProgressDialog dialogs;

	private Context mContext;
	/**
	 * Holds the most recently parsed reply and is overwritten by each message.
	 */
	private RegisterJSON registerJSON;

	// 数据库操作对象
	public FinalDb db;

	// 重置密码请求的消息标志
	private static final int SUCCESS = 3;
	// 登录请求的消息标志
	private static final int LOGIN_SUCCESS = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpsw);
		mContext = this;

		// Uses the same database name as the other screens, so deleting "login" rows here removes
		// the rows SettingAccountPassword saves with that type.
		db = FinalDb.create(this, "afinal.db", true,
				Tools.getCurrentVersion(this), null);

		dialogs = Tools.getProgressDialog(mContext,
				getString(R.string.activity37));

		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");

		// msg.what matches the tag given to NetUtil.getData, and msg.obj is parsed as the JSON
		// reply text, so it must be non-null.
		handler = new MyHandler() {
			@Override
			public void handleMessage(Message msg) {

				Gson gson = new Gson();

				switch (msg.what) {

				case LOGIN_SUCCESS:
					registerJSON = new RegisterJSON();
					registerJSON = gson.fromJson(msg.obj.toString(),
							RegisterJSON.class);

					// Only "100" counts as a successful login; any other code shows the
					// login_error toast.
					if (registerJSON.getRetStatus().getRetCode().equals("100")) {

						// 获取共享数据并登陆成功后跳转到首页

						UserInfo userInfo = UserInfo.getUniqueInstance();

						SharedPreferences share = ResetPswActivity.this
								.getSharedPreferences("login",
										Context.MODE_PRIVATE);

						userInfo.setuId(registerJSON.getRetData().getUid());

						SharedPreferences.Editor editor = share.edit();

						editor.putString("phone", phone);
						editor.putString("uid", registerJSON.getRetData()
								.getUid());
						editor.putString("recommendCode", registerJSON
								.getRetData().getRecommendCode());
						editor.remove("passWord");
						editor.putString("auto", "1");

						// The editor writes nothing to the preferences until this commit.
						editor.commit();

						Intent intent = new Intent(mContext,
								TabActivityGroup.class);
						ResetPswActivity.this.startActivity(intent);

						// The result is set before finish so the caller receives RESULT_OK.
						ResetPswActivity.this.setResult(RESULT_OK);
						// 结束本activity
						ResetPswActivity.this.finish();

						dialogs.dismiss();
					} else {
						Tools.getToast(
								mContext,
								ResetPswActivity.this.getResources().getString(
										R.string.login_error),
								Toast.LENGTH_SHORT).show();
						dialogs.dismiss();
					}

					break;

				case SUCCESS:

					registerJSON = new RegisterJSON();

					registerJSON = gson.fromJson(msg.obj.toString(),
							RegisterJSON.class);

					// There are three outcomes: "100" chains a login, "101" shows the fixed
					// activity9 text, and any other code shows the server's errMsg.
					if (registerJSON.getRetStatus().getRetCode().equals("100")) {
						Tools.getToast(mContext,
								registerJSON.getRetStatus().getErrMsg(),
								Toast.LENGTH_SHORT).show();

						RequestParams params = new RequestParams();

						params.put("phone", phone);
						// The login uses a fixed password value rather than anything typed by the
						// user.
						params.put("passWord", "000000");

						// 清除旧的登录信息后重新登录
						Tools.delLoginInfoPreferences(ResetPswActivity.this);
						// Both the preferences and the cached "login" rows are cleared before the
						// login is sent, so a failed login leaves neither holding old session
						// data.
						delUserInfoDB("login");
						NetUtil.getData(SysCons.LOGIN, LOGIN_SUCCESS, params,
								handler);

					} else if (registerJSON.getRetStatus().getRetCode()
							.equals("101")) {
						Tools.getToast(mContext,
								ResetPswActivity.this.getString(R.string.activity9),
								Toast.LENGTH_SHORT).show();
						dialogs.dismiss();
					} else {
						Tools.getToast(mContext,
								registerJSON.getRetStatus().getErrMsg(),
								Toast.LENGTH_SHORT).show();
						dialogs.dismiss();
					}
					break;
				}

				super.handleMessage(msg);

			}

		};

		CrashApplication.getInstance().addActivity(this);

	}

	/**
	 * 返回按钮
	 * 
	 * @param v
	 */
	public void back(View v) {
		// 设置返回结果码
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * 找回密码按钮
	 * 
	 * @param v
	 */
	public void findPsw(View v) {

		// Shown before the request starts; the handler dismisses it once the reply is handled.
		dialogs.show();
		RequestParams params = new RequestParams("phone", phone);

		// 向服务器发送重新找回密码的请求
		NetUtil.getData(SysCons.RESET_PSW, SUCCESS, params, handler);
	}

	/**
	 * 重置密码按钮的响应
	 * 
	 * @param v
	 */
	public void findPsw1(View v) {

		// 设置返回结果码
		setResult(RESULT_CANCELED);
		// Behaves exactly like back.
		finish();
	}

	// 从数据库中删除对应的数据
	public void delUserInfoDB(String mytype) {
		try {
			// Deletes UserInfoToDB rows whose mytype equals the argument; for example, "login"
			// gives the clause mytype='login'. Exceptions are swallowed, so callers continue
			// either way.
			db.deleteByWhere(UserInfoToDB.class, "mytype='" + mytype + "'");
		} catch (Exception e) {

		}
	}

}
