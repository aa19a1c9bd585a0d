/*
 * Binds the account named by the platform and value intent extras to a phone number verified by
 * SMS code, then routes the user by the server's reply. SMSSDK results arrive in an EventHandler
 * that forwards them to mySecHandler on the main thread; a send result starts a 60-second resend
 * countdown run by handler, and a verified-code result calls BindAccount. In parallel a Baidu
 * LocationClient reports fixes every second until one with an address, direct or by reverse
 * geocoding, fills gps, address, province and city for that request. onCreate creates everything
 * onDestroy releases.
 */
package com.selvalia.taskmobile.module;

import android.app.Activity;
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
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.BindAccountRetData;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.loopj.android.myhttp.AsyncHttpClient;
import com.loopj.android.myhttp.AsyncHttpResponseHandler;
import com.loopj.android.myhttp.RequestParams;

/**
 * 新账号注册
 *
 */
public class BindAccountRegisterActivity extends Activity implements OnGetGeoCoderResultListener {

    /**
     * Phone and code fields are read again when SMSSDK confirms the code, so the text they hold at
     * that moment, not at submission, is what gets sent to the server.
     */
    private EditText register_phoneNum;
    private EditText register_confirmNum;
    private EditText tv_recommendCode; // 推荐码
    /**
     * Latitude and longitude joined by one space, for example "31.2304 121.4737"; null until the
     * first usable location fix, and sent as-is in the binding request.
     */
    private String gps;
    /**
     * Copied from the starting intent's "value" and "platfrom" extras and passed unchanged as the
     * binding request's value and name parameters.
     */
    private String PlatfromValue;
    private String loginPlatfrom;
    private Button next_btn;
    private ImageView back;
    private TextView register_getConfirmNum;
    private UserInfo userInfo;
    private Context mContext;

    /**
     * Drives the resend countdown: each what-0 message decrements time and reschedules itself one
     * second later until time reaches zero.
     */
    private Handler handler;
    private ProgressDialog progressDialog;

    /**
     * Seconds left before the code link becomes clickable again; set to 60 whenever a send
     * succeeds.
     */
    private int time;
    private String nickName;
    private String headImageUrl;

    /**
     * Filled either straight from a location fix or from reverse geocoding; null if neither has
     * succeeded when the binding request is built.
     */
    private String address;
    private String province;
    private String city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_account);
        mContext = this;
        mMyLocationListener = new MyLocationListenner();
        // With a scan span of 1000 ms the client keeps reporting about once per second until
        // onDestroy stops it; MyLocationListenner drops every report once isHasGps is set.
        mLocClient = new LocationClient(getApplicationContext());
        mLocClient.registerLocationListener(mMyLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setAddrType("all");
        mLocClient.setLocOption(option);
        mLocClient.start();
        userInfo = UserInfo.getUniqueInstance();
        next_btn = (Button) findViewById(R.id.next_btn);
        back = (ImageView) findViewById(R.id.back);

        // The extras are read through getExtras() without a check, so the starting intent must
        // carry a bundle; a missing key just leaves the field null.
        loginPlatfrom = this.getIntent().getExtras().getString("platfrom");
        PlatfromValue = this.getIntent().getExtras().getString("value");
        nickName = this.getIntent().getExtras().getString("nickName");
        headImageUrl = this.getIntent().getExtras().getString("headImageUrl");

        progressDialog = Tools.getProgressDialog(mContext,getResources().getText(R.string.dataloading).toString());

        register_phoneNum = (EditText) findViewById(R.id.register_phoneNum);
        register_confirmNum = (EditText) findViewById(R.id.register_confirmNum);
        register_getConfirmNum = (TextView) findViewById(R.id.register_getConfirmNum);
        // The link starts underlined and orange with the text-code label; the countdown swaps the
        // flag, colour and label, and the tick that reaches zero restores them.
        register_getConfirmNum.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        register_getConfirmNum.setTextColor(getResources().getColor(R.color.text_orange));
        register_getConfirmNum.setText(getString(R.string.forgetpsw1));
        tv_recommendCode = (EditText)findViewById(R.id.tv_recommendCode);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 重新获取验证码
        register_getConfirmNum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Which request is sent depends on isHasVoiceCode, which flips after each
                // successful send, so taps alternate: text message, then voice code, then text
                // message again. Only the text path shows the progress dialog, which the SMSSDK
                // result later dismisses.
                if (Tools.isNetworkConnected(mContext)) {
                    if (!Tools.isMobileNO(register_phoneNum.getText().toString())) {
                        Tools.getToast(mContext, getResources().getText(R.string.phoneavailable).toString(), Toast.LENGTH_LONG).show();
                    } else {
                        if (!isHasVoiceCode) {
                            SMSSDK.getVerificationCode("86", register_phoneNum.getText().toString());
                            progressDialog.show();
                            System.out.println("发短信了");
                        } else {
                            SMSSDK.getVoiceVerifyCode(register_phoneNum.getText().toString(),"86");
                            System.out.println("发语音短信了");
                        }
                    }
                } else {
                    Tools.getToast(mContext, getString(R.string.activity130),Toast.LENGTH_LONG).show();
                }
            }
        });
        next_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                // Checks run in order: phone format, then a code that is not blank after trimming;
                // only when both pass is the dialog shown and the code submitted, and the binding
                // itself waits for SMSSDK's success event.
                if (!Tools.isMobileNO(register_phoneNum.getText().toString())) {
                    Tools.getToast(mContext, getResources().getText(R.string.phoneavailable).toString(), Toast.LENGTH_LONG).show();
                } else if (register_confirmNum.getText().toString().trim().equals("")) {
                    Tools.getToast(mContext, getResources().getText(R.string.confirmNOunavailable).toString(), Toast.LENGTH_LONG).show();
                } else {
                    progressDialog.show();
                    SMSSDK.submitVerificationCode("86", register_phoneNum.getText().toString(), register_confirmNum
                            .getText().toString());
                }
            }
        });
        //Handler处理
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // What 0 is the only message type handled; each one is a single countdown tick.
                switch (msg.what) {
                    case 0:
                        // Example: after a send sets time to 60, the first tick shows 59, and the
                        // sixtieth tick, about 60 seconds later, brings time to 0 and restores the
                        // link.
                        time--;
                        if (time == 0) {
                            register_getConfirmNum.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                            register_getConfirmNum.setTextColor(getResources().getColor(R.color.text_orange));
                            // The label matches the request the next tap will make: voice when
                            // isHasVoiceCode is now true, text otherwise.
                            if (isHasVoiceCode) {
                                register_getConfirmNum.setText(getString(R.string.forgetpswvoice));
                            } else {
                                register_getConfirmNum.setText(getString(R.string.forgetpsw1));
                            }
                            register_getConfirmNum.setClickable(true);
                        } else {
                            register_getConfirmNum.setText("(" + time + getString(R.string.activity131));
                            // Rescheduling only in this branch is what ends the loop once time
                            // reaches zero.
                            handler.sendEmptyMessageDelayed(0, 1000);
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
        //SMSSDK初始化
        SMSSDK.initSDK(this,"YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
        // Created in onCreate, so it runs on the main thread and may update views directly when
        // SMSSDK results are forwarded here.
        Handler mySecHandler = new Handler() {
            public void handleMessage(Message msg) {
                int event = msg.arg1;
                int result = msg.arg2;
                Object data = msg.obj;
                Log.e("event", "event=" + event);
                // Only a completed result reaches the event branches; any other result dismisses
                // the dialog, shows the text of data and then casts data to Throwable, so failure
                // results are expected to carry one.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    if (event == 3) {
                            // The binding request is built from the fields' current text plus the
                            // intent extras, and the progress dialog shown by next_btn stays up
                            // until its response or failure arrives.
                            BindAccount(SysCons.BANDING_ACCOUNT_NEW,
                                    loginPlatfrom,
                                    PlatfromValue,
                                    register_phoneNum.getText().toString(),
                                    register_confirmNum.getText().toString(),
                                    headImageUrl,
                                    nickName,
                                    tv_recommendCode.getText().toString());
                        System.out.println("验证成功");
                    } else if (event == 2) {
                        // Dismisses the dialog opened by the text-code tap, starts the 60-second
                        // countdown with the link disabled, then flips isHasVoiceCode so the next
                        // tap asks for the other kind of code.
                        progressDialog.dismiss();
                            time = 60;
                            register_getConfirmNum.setClickable(false);
                            register_getConfirmNum.getPaint().setFlags(Paint.LINEAR_TEXT_FLAG);
                            register_getConfirmNum.setText("(" + time + getString(R.string.activity131));
                            register_getConfirmNum.setTextColor(getResources().getColor(R.color.register_text_color));
                            handler.sendEmptyMessageDelayed(0, 1000);
                        if (!isHasVoiceCode) {
                            isHasVoiceCode = true;
                        } else {
                            isHasVoiceCode = false;
                        }
                        Tools.getToast(mContext, getResources().getText(R.string.getconfirmNO).toString()
                                , Toast.LENGTH_LONG).show();
                    } else if (event == 8) {
                            // Starts the same countdown but leaves the underline flag and colour
                            // unchanged and does not dismiss the dialog, which the voice path
                            // never showed.
                            time = 60;
                            register_getConfirmNum.setClickable(false);
                            register_getConfirmNum.setText("(" + time + getString(R.string.activity131));
                            handler.sendEmptyMessageDelayed(0, 1000);
                        if (!isHasVoiceCode) {
                            isHasVoiceCode = true;
                        } else {
                            isHasVoiceCode = false;
                        }

                        Tools.getToast(mContext, getResources().getText(R.string.getconfirmNOVoice).toString(), Toast.LENGTH_LONG)
                                .show();
                    }
                } else {
                    progressDialog.dismiss();
                    Tools.getToast(mContext, data.toString(), Toast.LENGTH_LONG).show();
                    ((Throwable) data).printStackTrace();
                }
                super.handleMessage(msg);
            }
        };

        // Copying event, result and data into arg1, arg2 and obj hands them to mySecHandler on the
        // main thread, so no view work happens inside afterEvent itself.
        EventHandler eh = new EventHandler() {

            @Override
            public void afterEvent(int event, int result, Object data) {
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                mySecHandler.sendMessage(msg);
            }

        };

        SMSSDK.registerEventHandler(eh);

        CrashApplication.getInstance().addActivity(this);
    }

    // 同注册页：页面关闭时注销短信回调，否则之后注册页的验证码结果也会触发这里的绑定
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SMSSDK.unregisterAllEventHandler();
        // Also stops location updates and destroys the geocoder if one was created, so no location
        // or geocode callback reaches the finished activity.
        mLocClient.unRegisterLocationListener(mMyLocationListener);
        mLocClient.stop();
        if (mSearch != null) {
            mSearch.destroy();
            mSearch = null;
        }
    }

    /**
     * 获取验证码
     * @param url
     * @param phone
     */
    private void getConfirmNO(String url, String phone) {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(SysCons.TIME_OUT);
        RequestParams params = new RequestParams("phone", phone);
        progressDialog.show();
        asyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String arg0) {
                Gson gson = new Gson();
                RegisterJSON registerJSON;
                registerJSON = new RegisterJSON();
                registerJSON = gson.fromJson(arg0, registerJSON.getClass());
                progressDialog.dismiss();
                if (registerJSON.getRetStatus().getRetCode().equals("100")) {
                    Tools.getToast(mContext,getResources().getText(R.string.getconfirmNO).toString(), Toast.LENGTH_LONG).show();
                    time = 60;
                    register_getConfirmNum.setClickable(false);
                    register_getConfirmNum.getPaint().setFlags(Paint.LINEAR_TEXT_FLAG);
                    register_getConfirmNum.setText("(" + time + getString(R.string.activity131));
                    register_getConfirmNum.setTextColor(getResources().getColor(R.color.register_text_color));
                    handler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    Tools.getToast(mContext,registerJSON.getRetStatus().getErrMsg(),Toast.LENGTH_LONG).show();
                }
                super.onSuccess(arg0);
            }
            @Override
            public void onFailure(Throwable arg0,String contents) {
                progressDialog.dismiss();
                Tools.getToast(mContext,getResources().getString(R.string.timeout),Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 绑定手机方法
     */
    private void BindAccount(String url, String name, String value, String phone,
                            String code, String photo, String nickName, String recommendCode) {
        // Sends the platform identity, the verified phone and code, the recommendation code, the
        // cached location (gps, address, province and city may still be null if no fix has
        // arrived) and a device uuid.
        RequestParams params = new RequestParams();
        params.put("gps", gps);
        params.put("address", address);
        params.put("province",province);
        params.put("city", city);
        params.put("name", name);
        params.put("value", value);
        params.put("phone", phone);
        params.put("code", code);
        params.put("photo", photo);
        params.put("nickName", nickName);
        params.put("recommendedcode", recommendCode); // 推荐码
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        String androidId = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        // Joins the telephony device id and the secure Android ID with an underscore, giving a
        // value of the form deviceId_androidId.
        String uuid = imei + "_" + androidId;
        params.put("uuid", uuid);
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(SysCons.TIME_OUT);
        asyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String arg0) {
                Gson gson = new Gson();
                BindAccountRetData registerJSON;
                registerJSON = new BindAccountRetData();
                registerJSON = gson.fromJson(arg0, registerJSON.getClass());
                progressDialog.dismiss();
                // Return code 100 stores phone, uid and recommendation code under the "login"
                // preferences and in the shared UserInfo instance, then opens TabActivityGroup and
                // finishes, so back does not return here.
                if (registerJSON.getRetStatus().getRetCode().equals("100")) {
                    userInfo.setuId(registerJSON.getRetData().getuId());
                    SharedPreferences share = getSharedPreferences("login", MODE_PRIVATE);
                    SharedPreferences.Editor editor = share.edit();
                    editor.putString("phone", register_phoneNum.getText().toString());
                    editor.putString("uid", registerJSON.getRetData().getuId());
                    editor.putString("recommendCode", registerJSON.getRetData().getRecommendCode()); // 推荐码
                    editor.commit();
                    Intent intent = new Intent(mContext,TabActivityGroup.class);
                    startActivity(intent);
                    finish();
                }else if(registerJSON.getRetStatus().getRetCode().equals("102")){
                    userInfo.setuId(registerJSON.getRetData().getuId());
                    SharedPreferences share = getSharedPreferences("login", MODE_PRIVATE);
                    SharedPreferences.Editor editor = share.edit();
                    editor.putString("uid", registerJSON.getRetData().getuId());
                    editor.putString("phone", register_phoneNum.getText().toString());
                    editor.commit();
                    Intent intent = new Intent(BindAccountRegisterActivity.this, SettingAccountPassword.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("uId", userInfo.getuId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else if (registerJSON.getRetStatus().getRetCode().equals("101")) {
                    Tools.getToast(mContext, registerJSON.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Throwable arg0) {
                // Any failure reported to this overload ends with the generic timeout message
                // after the dialog is dismissed.
                progressDialog.dismiss();
                Tools.getToast(mContext, getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();
            }
        });
    }

    //百度地图 定位
    LocationClient mLocClient;
    MyLocationListenner mMyLocationListener;
    /**
     * Created lazily on the first reverse geocode, reused for later ones, and destroyed in
     * onDestroy.
     */
    GeoCoder mSearch = null;
    /**
     * Set once an address is known, from a fix or from reverse geocoding; after that every
     * location report is ignored.
     */
    boolean isHasGps = false;
    /**
     * False means the next code request is a text message, true a voice code; flipped after each
     * successful send.
     */
    boolean isHasVoiceCode=false;

    /**
     * Accepts the first usable fix: skips null reports and ones whose latitude or longitude prints
     * as 4.9E-324, the string form of Double.MIN_VALUE, caches gps in preferences, then either
     * caches the address or asks for a reverse geocode when it is blank.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            if (isHasGps) {
                return;
            }

            if (location == null) {
                return;
            }
            // The string comparison matches only that exact value; zero or other small coordinates
            // pass through.
            if ("4.9E-324".equals(location.getLatitude() + "")
                    || "4.9E-324".equals(location.getLongitude() + "")) {
                return;
            }
            address = location.getAddrStr();
            province= location.getProvince();
            city = location.getCity();
            System.out.println("address from network=" + address);
            Tools.delSharedPreferencesGPS(BindAccountRegisterActivity.this);
            // Example: latitude 31.2304 and longitude 121.4737 give gps "31.2304 121.4737", the
            // format getReverseGeoCodeOption splits on.
            gps = location.getLatitude() + " " + location.getLongitude();
            Tools.saveSharedPreferencesGPS(BindAccountRegisterActivity.this,gps);
            // With a blank address isHasGps stays false, so the next fix a second later repeats
            // this step and may send another reverse geocode before the first one answers.
            if (address == null || "".equals(address)) {
                getReverseGeoCodeOption(gps);
            } else {
                Tools.delSharedPreferencesGPSAddress(BindAccountRegisterActivity.this);
                Tools.saveSharedPreferencesGPSAddress(BindAccountRegisterActivity.this,address);
                isHasGps = true;
            }
            System.out.println("address = " + address);
            System.out.println("gps = " + gps);
            System.out.println("province = " + province);
            System.out.println("city = " + city);
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    @Override
    public void onGetReverseGeoCodeResult(
            ReverseGeoCodeResult reverseGeoCodeResult) {
        // A null or failed result leaves isHasGps false, so a later fix can try again.
        if (reverseGeoCodeResult == null
                || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            return;
        }
        // Overwrites address, province and city with the geocoder's values, caches the address and
        // sets the flag that stops further location handling.
        address=reverseGeoCodeResult.getAddress();
        province=reverseGeoCodeResult.getAddressDetail().province;
        city=reverseGeoCodeResult.getAddressDetail().city;
        System.out.println("address onGetReverseGeoCodeResult= " + address);
        Tools.delSharedPreferencesGPSAddress(BindAccountRegisterActivity.this);
        Tools.saveSharedPreferencesGPSAddress(BindAccountRegisterActivity.this,reverseGeoCodeResult.getAddress());
        isHasGps = true;
    }

    private void getReverseGeoCodeOption(String myrange) {
        if (mSearch == null) {
            mSearch = GeoCoder.newInstance();
            mSearch.setOnGetGeoCodeResultListener(this);
        }
        // Splits gps on the single space, index 0 as latitude and index 1 as longitude, each
        // parsed as a float; "31.2304 121.4737" becomes LatLng(31.2304, 121.4737) at float
        // precision.
        LatLng ptCenter = new LatLng(Float.valueOf(myrange.split(" ")[0]),
                Float.valueOf(myrange.split(" ")[1]));
        System.out.println("my lat" + myrange.split(" ")[0] + "--my lon"
                + myrange.split(" ")[1]);
        // The answer arrives later through onGetReverseGeoCodeResult, because this activity was
        // set as the geocoder's listener.
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
    }

}
