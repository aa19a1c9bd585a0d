/*
 * Edits three fields of the shared UserInfo singleton: an account id, a real name and a nickname.
 * onCreate binds the three inputs and prefills them from the singleton. Tapping complete first
 * copies the edited text back into the singleton, then POSTs the non-empty fields with the user's
 * uId. The screen closes only when the reply parses with status "100"; other replies leave it open
 * with no message. Umeng session tracking is paired in onResume and onPause.
 */
package com.selvalia.taskmobile.module.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.loopj.android.myhttp.AsyncHttpClient;
import com.loopj.android.myhttp.AsyncHttpResponseHandler;
import com.loopj.android.myhttp.RequestParams;
import com.umeng.analytics.MobclickAgent;

public class SettingCounterActivity extends Activity {
	private Context mContext;
	private UserInfo userInfo;
	private EditText settingCounterZFBId;
	private EditText settingCounterName;
	private EditText settingCounterNickName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settingcounter);
		init();
		// Must follow init, which binds the EditTexts and fetches the singleton that this method
		// reads.
		addOriginalData();
	}
	
	private void init()	{
		mContext = this;
		userInfo = UserInfo.getUniqueInstance();
		settingCounterZFBId = (EditText) findViewById(R.id.settingCounter_zfbId);
		settingCounterName = (EditText) findViewById(R.id.settingCounter_name);
		settingCounterNickName = (EditText) findViewById(R.id.settingCounter_nickname);
	}
	
	private void addOriginalData()
	{
		settingCounterZFBId.setText(userInfo.getzFBname());
		settingCounterName.setText(userInfo.getRealName());
		settingCounterNickName.setText(userInfo.getNickName());
	}
	
	private void updateUserInfo()
	{
		// Only the account id is trimmed; both names are stored exactly as typed, including
		// spaces.
		userInfo.setzFBname(settingCounterZFBId.getText().toString().trim());
		userInfo.setRealName(settingCounterName.getText().toString());
		userInfo.setNickName(settingCounterNickName.getText().toString());
	}
	
	private void modifyInfo()
	{
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
		RequestParams requestParams = new RequestParams();
		String uId = userInfo.getuId();
		requestParams.put("uId", uId);
		// Blank fields are left out of the request, even though updateUserInfo has already stored
		// them as empty in UserInfo.
		if(!settingCounterZFBId.getText().toString().trim().equals("")){
			requestParams.put("zFBName", settingCounterZFBId.getText().toString().trim());
		}
		if(!settingCounterName.getText().toString().equals("")){
			requestParams.put("realName", settingCounterName.getText().toString());
		}
		if(!settingCounterNickName.getText().toString().equals("")){
			requestParams.put("nickName", settingCounterNickName.getText().toString());
		}
		asyncHttpClient.post(SysCons.UPDATE_ZFB, requestParams, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(String arg0) {
				Gson gson = new Gson();
				RegisterJSON registerJSON = new RegisterJSON();
				registerJSON = gson.fromJson(arg0, RegisterJSON.class);
				// Success requires a parsed body, a status object and code "100"; anything else
				// falls through without closing the screen.
				if(registerJSON != null && registerJSON.getRetStatus() != null && "100".equals(registerJSON.getRetStatus().getRetCode())){
					// The server's message is shown only when retData is present, but the screen
					// closes either way on success.
					if(registerJSON.getRetData() != null) Toast.makeText(mContext, registerJSON.getRetData().getMessage(), Toast.LENGTH_LONG).show();
					finish();
				}
				
				super.onSuccess(arg0);
			}

		});
	}
	
	
	/*--------------------------------点击事件---------------------*/
	//点击取消
	public void settingCounter_tv(View view)
	{
		finish();
	}
	//点击完成
	public void settingCounter_complete(View view){
		// The local singleton is updated before the request, so it keeps the edits even if the
		// server rejects them or the request fails.
		updateUserInfo();
		modifyInfo();
	}
	/*-----------------------------onResume/onPause--------------------------*/
	@Override
	public void onResume() {
		super.onResume();
		// mContext is set in init during onCreate, which runs before the first onResume.
		MobclickAgent.onResume(mContext);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}

}
