/*
 * Runs the sign-up screen. A get-code tap checks the phone format, then asks the server whether
 * the number is free. The reply arrives as message 11 on handler, which asks the SMS SDK for a
 * text or voice code and starts a 60-second countdown on the button through message 10. A register
 * tap validates the form and submits the code to the SDK. The SDK's event 3 then posts the form,
 * device details and location fields to the server, and success stores the uid and opens
 * TabActivityGroup. The location client started in onCreate fills the location fields once, using
 * reverse geocoding when a fix carries no address text.
 */
package com.selvalia.taskmobile.module;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.NetUtil;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.LoginRetData;
import com.selvalia.taskmobile.entity.MyHandler;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.loopj.android.myhttp.AsyncHttpClient;
import com.loopj.android.myhttp.AsyncHttpResponseHandler;
import com.loopj.android.myhttp.RequestParams;
import com.tandong.sa.activity.SmartActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * Acts as the click listener for the get-code and agreement views, and as the result listener for
 * the GeoCoder created in getReverseGeoCodeOption.
 */
public class RegisterActivity extends SmartActivity implements View.OnClickListener,OnGetGeoCoderResultListener {

	private TextView register_getConfirmNum;
	//获取验证码倒计时时间
	private int time=60;
	private EditText register_phoneNum;
	private EditText register_password;
	private EditText register_confirmNum;
	private EditText register_nickname;
	private EditText invateNum;
	/**
	 * Handles countdown ticks (10), timeouts (-100) and the phone uniqueness reply (11). It is
	 * created in init, so init must run before any get-code tap can route a reply to it.
	 */
	private MyHandler handler;
	private UserInfo userInfo;
	private Context mContext;
	private Button register;
	//定位服务
	LocationClient mLocClient;
	MyLocationListenner mMyLocationListener;
	private TextView register_declear;
	private ProgressDialog progressDialog;
	// 地理编码检索初始化
    GeoCoder mSearch = null; 
    /**
     * Location fields written by the location listener or by the reverse geocoding callback and
     * sent with the registration. They stay null until a usable fix or lookup result arrives.
     */
    private String address;
    private String gps;
    private String province;
    private String city;
    // 判断是否定位到gps坐标
    boolean isHasGps = false;
    //勾选注册协议
    private CheckBox checkDeclear;
    private Button register_phoneNumClear;
    private Button register_passwordClear;
    private Button register_nicknameClear;
    private Button invateNumClear;
    //是否已经发送了语音验证码
    boolean isHasVoiceCode = false;
    /**
     * The "login" preferences file, where a successful registration writes uid, phone and auto.
     */
    private SharedPreferences share;
    Handler mySecHandler;
    
	/**
	 * Location updates start before init. The SMS SDK callbacks are then wired through an
	 * EventHandler that forwards each event as a Message to a Handler, so results reach the views
	 * from a single place.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_register);
		mMyLocationListener = new MyLocationListenner();
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(mMyLocationListener);
		LocationClientOption option = new LocationClientOption();  
		option.setOpenGps(true);// 打开gps  
		option.setCoorType("bd09ll"); // 设置坐标类型  
		// Asks for a fix every 1000 ms. The listener keeps processing these until isHasGps becomes
		// true.
		option.setScanSpan(1000);  
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
		init();
		
		// 初始化短信服务
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY","YOUR_SMSSDK_APP_SECRET");
		// Created inside onCreate, so it is bound to the main thread's looper. arg1 carries the
		// SDK event code, arg2 the result and obj the payload.
		Handler mySecHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				int event = msg.arg1; 
				int result = msg.arg2;
				Object data = msg.obj;
				Log.e("event", "event=" + event); 
				// Any result other than -1 takes the error branch. There obj is shown as text and
				// then cast to Throwable, so the payload is expected to be a Throwable.
				if (result == -1) {// 回调完成

					// Event 3 reads the form fields again at this moment, so any edits made after
					// tapping register are what the server receives.
					if (event == 3) {// 提交验证码
						// 验证码校验成功，进行注册动作
						register(SysCons.REGISTER, register_phoneNum.getText()
								.toString(), register_password.getText()
								.toString(), register_nickname.getText()
								.toString(), register_confirmNum.getText()
								.toString(),invateNum.getText().toString());
						System.out.println("验证成功");
					} else if (event == 2) {// 获取短信验证码
						//停止进度条
						progressDialog.dismiss();
						// 验证码已发送
						time = 60;
						// Disables the button for the countdown. The message-10 case in handler
						// makes it clickable again when time reaches 0.
						register_getConfirmNum.setClickable(false);
						register_getConfirmNum.setText("("+time+getString(R.string.activity131));
						// Schedules the first tick after one second. Each tick reschedules itself
						// until time reaches zero.
						handler.sendEmptyMessageDelayed(10, 1000);// 运行倒计时
						// Flips the channel after each successful send. After an SMS the next
						// getConfirmNO call uses voice and the button label at zero shows the
						// voice text. After a voice send it goes back to SMS.
						if(!isHasVoiceCode){
							isHasVoiceCode = true;
						}else{
							isHasVoiceCode = false;
						}
						Tools.getToast(mContext, getResources().getText(R.string.getconfirmNO).toString(),Toast.LENGTH_LONG).show();
					}else if(event == 8){// 获取语音验证码
						// 验证码已发送
						time = 60;
						// No dismiss is needed here, because getConfirmNO shows the progress
						// dialog only on the SMS path.
						register_getConfirmNum.setClickable(false);
						register_getConfirmNum.setText("("+time+getString(R.string.activity131));
						handler.sendEmptyMessageDelayed(10, 1000);// 运行倒计时
						if(!isHasVoiceCode){
							isHasVoiceCode = true;
						}else{
							isHasVoiceCode = false;
						}
						Tools.getToast(mContext, getResources().getText(R.string.getconfirmNOVoice).toString(),Toast.LENGTH_LONG).show();
					}
				} else {
					progressDialog.dismiss();
					Tools.getToast(mContext, data.toString(), Toast.LENGTH_LONG)
							.show();
					((Throwable) data).printStackTrace(); 
				}
				super.handleMessage(msg);
			}

		};
		/**
		 * 注册一个事件回调，用于处理发送验证码操作的结果 
		 * 
		 * 短信验证的回调监听（发送、提交）
		 */
		EventHandler eh = new EventHandler() {
			// Copies event, result and data into a fresh Message rather than touching views from
			// the SDK callback.
			public void afterEvent(int event, int result, Object data) {

				Message msg = new Message();
				msg.arg1 = event; 
				msg.arg2 = result;
				msg.obj = data;
				mySecHandler.sendMessage(msg);
			}

		};
		// Stays registered until onDestroy, which unregisters every SMS SDK event handler.
		SMSSDK.registerEventHandler(eh);
		// 把activity压入自定义的一个栈中。便于finish。
		CrashApplication.getInstance().addActivity(this);
	}

	/**
	 * Sets mContext, views, handler and the progress dialog. Both the SMS callbacks and the
	 * network replies use these, so this must happen before any of them can fire.
	 */
	private void init() {
		mContext = this;
		userInfo = UserInfo.getUniqueInstance();
		share = getSharedPreferences("login", MODE_PRIVATE);
		this.progressDialog = Tools.getProgressDialogCancel(mContext,getResources().getText(R.string.activity37).toString());
		
		register_getConfirmNum = (TextView) findViewById(R.id.register_getConfirmNum);
		register = (Button) findViewById(R.id.register);
		register_getConfirmNum.setText(getString(R.string.forgetpsw1));
		register_getConfirmNum.setOnClickListener(this);
		register_phoneNum = (EditText) findViewById(R.id.register_phoneNum);
		register_password = (EditText) findViewById(R.id.register_password);
		register_confirmNum = (EditText) findViewById(R.id.register_confirmNum);
		invateNum = (EditText) findViewById(R.id.invateNum);
		register_nickname = (EditText) findViewById(R.id.register_nickname);
		register_declear = (TextView) findViewById(R.id.register_declear);
		//下划线
		register_declear.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		register_declear.setOnClickListener(this);
		//同意协议
		checkDeclear = (CheckBox) findViewById(R.id.checkDeclear);
		// Ticking the agreement is the only thing that makes register clickable in this class.
		// Unticking disables it again and swaps the background.
		checkDeclear.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					register.setClickable(true);
					register.setBackgroundResource(R.drawable.findpswx);
				}else{
					register.setClickable(false);
					register.setBackgroundResource(R.drawable.btn_unregbg);
				}
			}
		});
		register_phoneNumClear = (Button) findViewById(R.id.register_phoneNumClear);
		register_passwordClear = (Button) findViewById(R.id.register_passwordClear);
		register_nicknameClear = (Button) findViewById(R.id.register_nicknameClear);
		invateNumClear = (Button) findViewById(R.id.invateNumClear);
		// 手机号码输入框中的删除图标 
		register_phoneNum.addTextChangedListener(new TextWatcher() {
 
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the clear button only while the field has text, hiding it again when the
				// field is emptied by typing or by the clear button. The three watchers below
				// follow the same pattern for their own fields.
				if (!("").equals(register_phoneNum.getText().toString())
						&& register_phoneNum != null) {
					register_phoneNumClear.setVisibility(View.VISIBLE);
				} else {
					register_phoneNumClear.setVisibility(View.INVISIBLE);
				}
			}
		});
		register_phoneNumClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				register_phoneNum.setText("");
			}
		});

		// 密码输入框中的删除图标 
		register_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!("").equals(register_password.getText().toString())
						&& register_password != null) {
					register_passwordClear.setVisibility(View.VISIBLE);
				} else {
					register_passwordClear.setVisibility(View.INVISIBLE);
				}
			}
		});
		register_passwordClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				register_password.setText("");
			}
		});

		// 昵称输入框中的删除图标 
		register_nickname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!("").equals(register_nickname.getText().toString())
						&& register_nickname != null) {
					register_nicknameClear.setVisibility(View.VISIBLE);
				} else {
					register_nicknameClear.setVisibility(View.INVISIBLE);
				}
			}
		});
		register_nicknameClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				register_nickname.setText("");
			}
		});

		// 推荐码输入框中的删除图标 
		invateNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!("").equals(invateNum.getText().toString())
						&& invateNum != null) {
					invateNumClear.setVisibility(View.VISIBLE);
				} else {
					invateNumClear.setVisibility(View.INVISIBLE);
				}
			}
		});
		invateNumClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				invateNum.setText("");
			}
		});

		// Every case falls through to super.handleMessage after its own work.
		handler = new MyHandler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 10:// 倒计时
					time--;
					// Worked example: the send callback sets time to 60. Ticks 1 to 59 show labels
					// 59 down to 1, and tick 60, about 60 s later, reaches 0 and restores the
					// button with the SMS or voice label.
					if (time == 0) {
						if(isHasVoiceCode){
							register_getConfirmNum.setText(getString(R.string.forgetpswvoice));
						}else{
							register_getConfirmNum.setText(getString(R.string.forgetpsw1));
						}
						register_getConfirmNum.setClickable(true);
					} else {
						register_getConfirmNum.setText("("+time+getString(R.string.activity131));
						// 继续倒计时函数
						handler.sendEmptyMessageDelayed(10, 1000);
					}
					break;
				// -100 dismisses the dialog and shows the timeout text.
				case -100: // 响应超时
					progressDialog.dismiss();
					Tools.getToast(mContext,getResources().getString(R.string.timeout),Toast.LENGTH_LONG).show();
					break;
				// The reply body is parsed as RegisterJSON. A retCode of "100" means the number is
				// free and a code is requested. Any other code shows the server's errMsg, and the
				// flow stops there.
				case 11://手机号校验
					Gson gson = new Gson();
					RegisterJSON registerRetData = new RegisterJSON();
					//验证手机号返回数据
					registerRetData = gson.fromJson(msg.obj.toString(),RegisterJSON.class);
					progressDialog.dismiss();
					//手机号可用
					if (registerRetData.getRetStatus().getRetCode().equals("100")) {
						getConfirmNO(SysCons.GOT_CONFIRM_NO, register_phoneNum.getText().toString());
					}else{//手机号已被注册
						Tools.getToast(mContext, registerRetData.getRetStatus().getErrMsg(), Toast.LENGTH_LONG).show();
					}
					break;
				}

				super.handleMessage(msg);
			}

		};
	}

	/**
	 * 关闭注册页面
	 * 
	 * @param view
	 */
	public void back1(View view) {
		finish();
	}

	/**
	 * 注册
	 * 
	 * @param view
	 */
	public void back(View view) { 
		// Checks run in order: phone format, password length 6 to 20 inclusive (5 characters fail,
		// 20 pass), nickname not empty, code not blank after trimming. A nickname of only spaces
		// passes. Only when every check passes is the code submitted; the server registration
		// itself waits for event 3 in mySecHandler.
		if (!Tools.isMobileNO(register_phoneNum.getText().toString())) {
			Tools.getToast(mContext,getResources().getText(R.string.phoneavailable).toString(),Toast.LENGTH_LONG).show();
		} else if (register_password.getText().toString().length() < 6
				|| register_password.getText().toString().length() > 20) {
			Tools.getToast(mContext,getResources().getText(R.string.passwordavailable).toString(),Toast.LENGTH_LONG).show();// 密码长度为6到20位
		} else if (register_nickname.getText().toString().equals("")) {
			Tools.getToast(mContext,getResources().getText(R.string.nicknameavailable).toString(),Toast.LENGTH_LONG).show();// 昵称不能为空
		} else if (register_confirmNum.getText().toString().trim().equals("")) {
			Tools.getToast(mContext,getResources().getText(R.string.confirmNOunavailable).toString(),Toast.LENGTH_LONG).show();// 验证码不能为空
		} else {
			// 发送给短信验证服务提交验证码
			SMSSDK.submitVerificationCode("86",register_phoneNum.getText().toString(), register_confirmNum.getText().toString());
		}
	}
	
	/**
	 * 注册方法
	 * 
	 * @param url
	 * @param phone
	 * @param passWord
	 * @param nickname
	 * @param code
	 * @param recommendedcode
	 */
	private void register(String url, final String phone, final String passWord,
			final String nickname, final String code,String recommendedcode) {
		
		// Shows the dialog that onSuccess and onFailure both dismiss.
		progressDialog.show();
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("passWord", passWord); 
		params.put("nickName", nickname);
		params.put("code", code);
		params.put("recommendedcode", recommendedcode);
		// 获取设备IMEI号
		String phoneIMEI = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
		String ANDROID_ID = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// 系统版本
		String androidVersion = android.os.Build.VERSION.RELEASE;
		// 版本名称
		String ppzVersion = getVersion();
		String phoneModel = android.os.Build.MODEL;
		// A missing value or the literal text "null" becomes an empty string for version and
		// model, but a single space for the two id parts. The uuid therefore always has text on
		// both sides of the underscore, for example " _abc" when no IMEI is returned.
		if (androidVersion == null || "null".equals(androidVersion)) {
			androidVersion = "";
		}
		if (ppzVersion == null || "null".equals(ppzVersion)) {
			ppzVersion = "";
		}
		if (phoneModel == null || "null".equals(phoneModel)) {
			phoneModel = "";
		}
		if (phoneIMEI == null || "null".equals(phoneIMEI)) {
			phoneIMEI = " ";
		}
		if (ANDROID_ID == null || "null".equals(ANDROID_ID)) {
			ANDROID_ID = " ";
		}
		// 手机标识号
		String uuid = phoneIMEI + "_" + ANDROID_ID;
		params.put("androidVersion", androidVersion);
		params.put("ppzVersion", ppzVersion);
		params.put("phoneIMEI", phoneIMEI);
		params.put("phoneModel", phoneModel); 
		params.put("fromWhere", "360");
		params.put("uuid", uuid);
		params.put("gps", gps);
		params.put("address", address);
		params.put("province", province);
		params.put("city", city);
		
		System.out.println("register url=" + url + "?phone=" + phone + "&nickName=" + nickname
						+ "&code=" + code + "&recommendedcode=" + recommendedcode 
						+ "&uuid=" + uuid + "&gps=" + gps + "&address=" + address);
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		// Allows 60 s before the request fails into onFailure.
		asyncHttpClient.setTimeout(60000);
		asyncHttpClient.post(url,params,new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String arg0) {
						Gson gson = new Gson();
						LoginRetData registerJSON = new LoginRetData();
						registerJSON = gson.fromJson(arg0, LoginRetData.class);
						//停止进度条
						progressDialog.dismiss();
						if (registerJSON != null && registerJSON.getRetStatus() != null
								&& "100".equals(registerJSON.getRetStatus().getRetCode())) {
							Tools.getToast(mContext,getResources().getString(R.string.registersuccess),Toast.LENGTH_LONG).show();
							userInfo.setuId(registerJSON.getRetData().getuId());
							SharedPreferences.Editor editor = share.edit();
							editor.putString("uid", registerJSON.getRetData().getuId());
							editor.putString("phone", phone);
							editor.remove("passWord");
							editor.putString("auto", "1");
							// commit writes synchronously, so the uid and auto flag are saved
							// before the next activity starts.
							editor.commit();
							Intent intent = new Intent(mContext,TabActivityGroup.class);
							intent.putExtra("register", "register");
							startActivity(intent);
							finish();
						}else if(registerJSON == null || registerJSON.getRetStatus() == null){
							Tools.getToast(mContext,getResources().getString(R.string.registerfail),Toast.LENGTH_LONG).show();
						}else{
							Tools.getToast(mContext,registerJSON.getRetStatus().getErrMsg(),Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						progressDialog.dismiss();
						Tools.getToast(mContext,getResources().getString(R.string.timeout),Toast.LENGTH_LONG).show();
						super.onFailure(error, content);
					}
				});
	}

	@Override
	public void onClick(View arg0) {
		// The get-code tap goes through a connectivity check, then a phone format check, then the
		// server uniqueness request. The request continues asynchronously in handler case 11, not
		// here.
		switch (arg0.getId()) {
		case R.id.register_getConfirmNum:
			if(Tools.isNetworkConnected(mContext)){
				//判断手机号是否可用
				if (!Tools.isMobileNO(register_phoneNum.getText().toString())) {
					Tools.getToast(mContext,getResources().getText(R.string.phoneavailable).toString(),Toast.LENGTH_LONG).show();
					return;
				} else { // 手机号可用，判断手机号是否已经被注册
					progressDialog.dismiss();
					//验证手机号是否已被注册
					RequestParams params = new RequestParams("phone",register_phoneNum.getText().toString());
					// 11 is the message code that case 11 in handler parses as the uniqueness
					// reply.
					NetUtil.getData(SysCons.IS_PHONE_UNIQUE,11,params, handler);
				}
			}else{
				Tools.getToast(mContext,getResources().getString(R.string.nonetwork),Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.register_declear:
			//注册协议
			Intent in = new Intent(RegisterActivity.this,DeclearActivity.class);
			startActivity(in);
            break;
		}
	}
	
	/**
	 * 获取验证码
	 */
	private void getConfirmNO(String url,String phone){
		// An empty phone does nothing. The channel is picked by isHasVoiceCode, and only the SMS
		// path shows the progress dialog, which event 2 or an error result dismisses.
		if (!TextUtils.isEmpty(phone)) { 
			if(!isHasVoiceCode){
				SMSSDK.getVerificationCode("86", phone);
				progressDialog.show();
				System.out.println("发短信了");
			}else{
				SMSSDK.getVoiceVerifyCode(phone, "86");
				System.out.println("发语音短信了");
			}
		}
	}
	
	/*
	 * 统计
	 */
	// 统计时长
	public void onResume() {
		super.onResume();
		// Pairs with onPause so the analytics agent can measure time spent on this screen.
		MobclickAgent.onResume(mContext); // 统计时长
	}

	// 统计时长
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}


	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Once isHasGps is true, later fixes are ignored. It becomes true only after an
			// address is known, either here or from reverse geocoding, so fixes keep being handled
			// until then.
			if(!isHasGps){
				// Skips fixes whose latitude or longitude, printed as text, equals "4.9E-324".
				if (location != null && !"4.9E-324".equals(location.getLatitude()+"") && !"4.9E-324".equals(location.getLongitude()+"")) {
					address = location.getAddrStr();
					province = location.getProvince();
					city = location.getCity();
					System.out.println("address from network=" + address);
					//更新gps
					Tools.delSharedPreferencesGPS(RegisterActivity.this);
					// Stored as latitude, a space, then longitude, for example "31.23 121.47".
					// getReverseGeoCodeOption splits this exact format.
					gps = location.getLatitude() + " "
							+ location.getLongitude();
					Tools.saveSharedPreferencesGPS(RegisterActivity.this,gps);
					// With no address text, a reverse lookup starts and isHasGps stays false. The
					// next fix, a second later, may start another lookup before a result returns.
					if (address == null || "".equals(address)){
						// 根据gps位置信息获取城市地址
						getReverseGeoCodeOption(gps);
					}else{
						Tools.delSharedPreferencesGPSAddress(RegisterActivity.this);
						Tools.saveSharedPreferencesGPSAddress(RegisterActivity.this, address);
						isHasGps = true;
					}
					System.out.println("address = " + address);
					System.out.println("gps = " + gps);
					System.out.println("province = " + province);
					System.out.println("city = " + city);
				}
			}
		}
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases everything onCreate and the listener set up: location listener, location
        // client, any GeoCoder and the SMS event handlers.
        mLocClient.unRegisterLocationListener(mMyLocationListener);
        mLocClient.stop();
        if (mSearch != null) {
            mSearch.destroy();
            mSearch = null;
        }
        SMSSDK.unregisterAllEventHandler(); 
        
    }
	
	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A valid result replaces address, province and city, saves the address and sets isHasGps.
		// A null or failed result changes nothing, leaving the next location fix to try again.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			address = result.getAddress();
			province = result.getAddressDetail().province;
			city = result.getAddressDetail().city;
			System.out.println("address onGetReverseGeoCodeResult= " + address);
			//更新address
			Tools.delSharedPreferencesGPSAddress(RegisterActivity.this);
			Tools.saveSharedPreferencesGPSAddress(RegisterActivity.this, result.getAddress());
			isHasGps = true;
		}
	}
	/**
	 * 通过经纬度获取地址
	 * @param myrange
	 */
	private void getReverseGeoCodeOption(String myrange) {
		// 反地理编码查询
		if (mSearch == null) {
			// Created once on first use, with this activity as the listener, and destroyed in
			// onDestroy.
			mSearch = GeoCoder.newInstance();
			mSearch.setOnGetGeoCodeResultListener(this);
		}
		// Splits the "lat lon" string written by the listener. For example, "31.23 121.47" gives
		// latitude 31.23 and longitude 121.47, each parsed as a float.
		LatLng ptCenter = new LatLng (Float.valueOf(myrange.split(" ")[0]), Float.valueOf(myrange.split(" ")[1]));
		System.out.println("my lat" + myrange.split(" ")[0] + "--my lon"+ myrange.split(" ")[1]);
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
	}
}
