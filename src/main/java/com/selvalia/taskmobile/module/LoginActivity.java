/*
 * Login screen. If saved preferences show auto-login is on and a uid is stored, it skips itself.
 * Otherwise the user can log in with phone and password, register, reset a password, or sign in
 * through a third-party platform. Password login sends its request through NetUtil, and the reply
 * arrives on the handler, which closes the progress dialog and passes success to loginResult.
 * loginResult stores uid and recommendCode in the UserInfo singleton and the login preferences,
 * replaces the cached login row in FinalDb, and opens TabActivityGroup. A successful password
 * reset returns through onActivityResult, which only closes this screen.
 */
package com.selvalia.taskmobile.module;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.myhttp.RequestParams;
import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.NetUtil;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.entity.UserInfoToDB;

import net.tsz.afinal.FinalDb;

import standin.signin.ThirdPartySignIn;

/**
 * 登录页面：手机号密码登录、自动登录、注册、找回密码、第三方账号登录
 */
public class LoginActivity extends BaseActivity {

	// 登录请求的消息标志
	private static final int LOGIN_SUCCESS = 0;
	// 找回密码页面的请求码
	private static final int RESET_PSW = 1;

	// 第三方平台：显示名与平台名
	private static final String[] PLATFORM_NAMES = { "QQ", "微信" };
	/**
	 * Indexed in parallel with PLATFORM_NAMES: the position tapped in the dialog selects the
	 * platform name passed to ThirdPartySignIn. Both arrays must keep the same order and length.
	 */
	private static final String[] PLATFORMS = { "QQ", "Wechat" };

	private EditText phoneEdit;
	private EditText passwordEdit;
	private ProgressDialog dialogs;
	private MyHandler handler;
	private Context mContext;

	// 数据库操作对象
	public FinalDb db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Registered before the early return, so the auto-login path is registered as well.
		CrashApplication.getInstance().addActivity(this);

		// 已登录过且设置了自动登录，直接进入首页
		SharedPreferences share = getSharedPreferences("login", Context.MODE_PRIVATE);
		// Both conditions are required: auto must be exactly "1" and the stored uid must be
		// non-empty. The user is then restored from preferences alone, with no server call.
		// Because of the return, the layout, database and handler are never set up on this path.
		if ("1".equals(share.getString("auto", "")) && !Tools.isEmpty(share.getString("uid", ""))) {
			UserInfo.getUniqueInstance().setuId(share.getString("uid", ""));
			UserInfo.getUniqueInstance().setRecommendCode(share.getString("recommendCode", ""));
			startActivity(new Intent(mContext, TabActivityGroup.class));
			finish();
			return;
		}

		setContentView(R.layout.activity_login);
		phoneEdit = (EditText) findViewById(R.id.login_phone);
		passwordEdit = (EditText) findViewById(R.id.login_password);
		// Prefills the last phone number saved by loginResult. It is empty on the first run.
		phoneEdit.setText(share.getString("phone", ""));

		// Opened with the same name and arguments as on the account page, so both read and write
		// the same UserInfoToDB table.
		db = FinalDb.create(this, "afinal.db", true, Tools.getCurrentVersion(this), null);
		dialogs = Tools.getProgressDialog(mContext, getString(R.string.activity37));

		// Every reply dismisses the dialog shown in login. Any what value other than LOGIN_SUCCESS
		// shows the generic failure toast.
		handler = new MyHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				dialogs.dismiss();
				if (msg.what == LOGIN_SUCCESS) {
					loginResult(msg.obj.toString());
				} else {
					Tools.getToast(mContext, getString(R.string.activity130), Toast.LENGTH_SHORT).show();
				}
				super.handleMessage(msg);
			}
		};

		findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		findViewById(R.id.login_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, RegisterActivity.class));
			}
		});
		findViewById(R.id.login_forget).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				forgetPassword();
			}
		});
		findViewById(R.id.login_third).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choosePlatform();
			}
		});
	}

	/** 手机号密码登录 */
	private void login() {
		String phone = phoneEdit.getText().toString().trim();
		String passWord = passwordEdit.getText().toString();
		// The phone is trimmed but the password is sent exactly as typed. If either is empty, a
		// toast is shown and no request is made.
		if (Tools.isEmpty(phone) || Tools.isEmpty(passWord)) {
			Tools.getToast(mContext, getString(R.string.login_empty), Toast.LENGTH_SHORT).show();
			return;
		}
		dialogs.show();
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("passWord", passWord);
		// The reply is delivered later to handler, with what set to LOGIN_SUCCESS on success.
		NetUtil.getData(SysCons.LOGIN, LOGIN_SUCCESS, params, handler);
	}

	/** 登录成功后保存登录信息并进入首页，失败则提示服务器的原因 */
	private void loginResult(String body) {
		RegisterJSON registerJSON = new Gson().fromJson(body, RegisterJSON.class);
		// Any retCode other than "100" is treated as a failure: the server's errMsg is shown and
		// nothing is stored.
		if (!"100".equals(registerJSON.getRetStatus().getRetCode())) {
			Tools.getToast(mContext, registerJSON.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
			return;
		}
		String uid = registerJSON.getRetData().getUid();
		UserInfo userInfo = UserInfo.getUniqueInstance();
		userInfo.setuId(uid);
		userInfo.setRecommendCode(registerJSON.getRetData().getRecommendCode());

		// uid and auto=1 are the two values the auto-login check in onCreate reads on the next
		// launch.
		SharedPreferences.Editor editor = getSharedPreferences("login", Context.MODE_PRIVATE).edit();
		editor.putString("phone", phoneEdit.getText().toString().trim());
		editor.putString("uid", uid);
		editor.putString("recommendCode", registerJSON.getRetData().getRecommendCode());
		// Any stored password is removed; auto-login depends on uid only.
		editor.remove("passWord");
		editor.putString("auto", "1");
		editor.commit();

		// 缓存登录返回的用户信息
		db.deleteByWhere(UserInfoToDB.class, "mytype='login'");
		UserInfoToDB userInfoToDB = new UserInfoToDB();
		userInfoToDB.setUid(uid);
		// Stores the full raw JSON reply, not the parsed object.
		userInfoToDB.setMyinfo(body);
		userInfoToDB.setMytype("login");
		db.save(userInfoToDB);

		startActivity(new Intent(mContext, TabActivityGroup.class));
		finish();
	}

	/** 找回密码：重置输入的手机号的密码 */
	private void forgetPassword() {
		String phone = phoneEdit.getText().toString().trim();
		// A valid mobile number is required because it is passed to ResetPswActivity as the phone
		// extra. Invalid input shows a toast and opens nothing.
		if (!Tools.isMobileNO(phone)) {
			Tools.getToast(mContext, getString(R.string.activity22), Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(mContext, ResetPswActivity.class);
		intent.putExtra("phone", phone);
		// Started for a result so that a successful reset can close this screen in
		// onActivityResult.
		startActivityForResult(intent, RESET_PSW);
	}

	/** 第三方账号登录：授权后绑定手机号 */
	private void choosePlatform() {
		new AlertDialog.Builder(mContext).setTitle(R.string.login_third)
				.setItems(PLATFORM_NAMES, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped row, so PLATFORMS[which] is the platform name for
						// the label shown. For example, tapping the second row sends "Wechat".
						ThirdPartySignIn.authorize(LoginActivity.this, PLATFORMS[which],
								new ThirdPartySignIn.Listener() {
									@Override
									public void onComplete(String platform, String userId, String nickName,
											String headImageUrl) {
										// After authorization, the platform's user data is handed
										// to the binding screen. This screen stays open underneath
										// it.
										Intent intent = new Intent(mContext, BindAccountRegisterActivity.class);
										// The extra key is spelled platfrom, and the receiving
										// screen must read the same key.
										intent.putExtra("platfrom", platform);
										intent.putExtra("value", userId);
										intent.putExtra("nickName", nickName);
										intent.putExtra("headImageUrl", headImageUrl);
										startActivity(intent);
									}
								});
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 找回密码后已自动登录并进入首页
		if (requestCode == RESET_PSW && resultCode == RESULT_OK) {
			finish();
		}
	}
}
