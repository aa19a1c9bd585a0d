/*
 * Lets the logged-in user change their password. save checks locally that the old and new
 * passwords are 6 to 20 characters and that the confirmation matches the new one, then shows a
 * progress dialog and POSTs uId, passWord and newPassWord to SysCons.MODIFY_PSW. When the reply
 * code is "100", it clears the stored login preferences and the cached user rows of type "login"
 * in the local FinalDb, then finishes; any other reply shows an error toast. onResume and onPause
 * report to the analytics library.
 */
package com.selvalia.taskmobile.module.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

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

public class ChangepsdActivity extends Activity{
	public FinalDb db;
	private UserInfo userInfo;
	private EditText modifyPSWOld,modifyPSWNew,modifyPSWConfirm;
	private Context mContext;
	private ProgressDialog dialog;
	String language = Locale.getDefault().getLanguage();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepsd);
		// The database is opened in onCreate because delUserInfoDB uses it after a successful
		// change.
		db = FinalDb.create(this, "afinal.db", true, Tools
				.getCurrentVersion(this), null);
		init();
	}

	private void init() {
		mContext=this;
		userInfo=UserInfo.getUniqueInstance();
		dialog=Tools.getProgressDialog(mContext,
				getResources().getString(R.string.dataloading));
		modifyPSWOld=(EditText) findViewById(R.id.modifyPSWOld);
		modifyPSWNew=(EditText) findViewById(R.id.modifyPSWNew);
		modifyPSWConfirm=(EditText) findViewById(R.id.modifyPSWConfirm);
	}

	public void save(View view) {
		// Lengths are counted in characters: 5 fails, 6 and 20 pass, 21 fails. The old and new
		// checks show the same toast.
		if(modifyPSWOld.getText().toString().length()<6||modifyPSWOld.getText().toString().length()>20){
			Toast.makeText(mContext, getString(R.string.activity4), Toast.LENGTH_SHORT).show();
		}else if(modifyPSWNew.getText().toString().length()<6||modifyPSWNew.getText().toString().length()>20){
			Toast.makeText(mContext, getString(R.string.activity4), Toast.LENGTH_SHORT).show();
		}else if(!Tools.isEqual(modifyPSWConfirm.getText().toString(), modifyPSWNew.getText().toString())){
			Toast.makeText(mContext, getString(R.string.activity7), Toast.LENGTH_SHORT).show();
		}else{
			dialog.show();
			// uId comes from the UserInfo singleton.
			updatePSW(SysCons.MODIFY_PSW,userInfo.getuId(),modifyPSWOld.getText().toString(),modifyPSWNew.getText().toString());
		}
	}
	
	/***
	 * 修改密码
	 */
	private void updatePSW(String url, String uId, String passWord,
			String newPassWord) {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
		params.put("uId", uId);
		params.put("passWord", passWord);
		params.put("newPassWord", newPassWord);
		asyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String arg0) {
				RegisterJSON registerJSON = new RegisterJSON();
				Gson gson = new Gson();
				registerJSON = gson.fromJson(arg0, RegisterJSON.class);
				// "100" is the success code. The dialog is dismissed on both branches before the
				// toast.
				if (registerJSON.getRetStatus().getRetCode().equals("100")) {
					dialog.dismiss();
					Toast.makeText(mContext, mContext.getString(R.string.activity8),
							Toast.LENGTH_SHORT).show();
					// Login state is cleared both in preferences and in the database before the
					// screen closes.
					Tools.delLoginInfoPreferences(ChangepsdActivity.this);
					delUserInfoDB("login");
					finish();
				} else {
					dialog.dismiss();
					Toast.makeText(mContext, mContext.getString(R.string.activity9),
							Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(arg0);
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				// A network failure or timeout also dismisses the dialog, so it never stays open.
				dialog.dismiss();
				Tools.getToast(
						mContext,
						getResources().getString(
								R.string.timeout),
						Toast.LENGTH_SHORT).show();	
				super.onFailure(arg0, arg1);
			}
		});
	}
	
	public void back(View view) {
		finish();
	}
	/**
	 * 友盟统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		// onResume and onPause are called as a pair so the analytics library can time this screen.
		MobclickAgent.onResume(mContext);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}
	/*****
	 * 删除数据库里指定类型的用户缓存数据
	 */
	public void delUserInfoDB(String mytype){
		try {
			// The where clause is built by string concatenation, and any exception is caught and
			// ignored, so a failed delete does not stop the caller from finishing.
			db.deleteByWhere(UserInfoToDB.class, "mytype='"+mytype+"'");
		} catch (Exception e) {
		}
	}
}
