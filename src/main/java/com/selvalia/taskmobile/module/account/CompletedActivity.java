/*
 * Shows three per-category counts as animated badges over three tappable rows, plus their sum, and
 * opens a separate list screen for each row. The counts arrive as the intent extras myPending,
 * myQualified and myFailure. They are used directly only when all three are non-empty; otherwise
 * getData fetches them for the current user from SysCons.GOT_ACCOUNT_INFO. The HTTP callback
 * stores the fetched strings in the same fields and posts SUCCESS_GET_DATA to the handler, which
 * redraws the badges and the total.
 */
package com.selvalia.taskmobile.module.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.common.view.BadgeView;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.loopj.android.myhttp.AsyncHttpClient;
import com.loopj.android.myhttp.AsyncHttpResponseHandler;
import com.loopj.android.myhttp.RequestParams;
import com.tandong.sa.activity.SmartActivity;

public class CompletedActivity extends SmartActivity implements
		View.OnClickListener {

	private Button completed_back;
	private LinearLayout linearLayout_daishenhe,linearLayout_hege,linearLayout_buhege;
	private TextView hejizongshu_tv;
	private Context mContext;
	private ProgressDialog progressDialog;
	/**
	 * Count strings shared between onCreate, the HTTP callback and the handler; each must parse as
	 * an integer by the time it is summed.
	 */
	private String myQualified,myPending,myFailure;
	private BadgeView badgeView_daishenhe,badgeView_hege,badgeView_buhege;
	private static final int SUCCESS_GET_DATA = 0;
	private static final int FAIL_GET_DATA = 1;
	private Handler handler;
	private int totalCount = 0;
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_completed);
		mContext = this;
		linearLayout_daishenhe = (LinearLayout) findViewById(R.id.daishenhe);
		linearLayout_hege = (LinearLayout) findViewById(R.id.hege);
		linearLayout_buhege = (LinearLayout) findViewById(R.id.buhege);
		hejizongshu_tv = (TextView) findViewById(R.id.hejizongshu_tv);
		completed_back = (Button) findViewById(R.id.completed_back);
		linearLayout_daishenhe.setOnClickListener(this);
		linearLayout_buhege.setOnClickListener(this);
		linearLayout_hege.setOnClickListener(this);
		completed_back.setOnClickListener(this);
		progressDialog = Tools.getProgressDialog(mContext,getResources().getString(R.string.activity98));
		// getExtras() is read without a null check, so this screen expects to be started with a
		// Bundle of extras.
		myFailure = this.getIntent().getExtras().getString("myFailure");
		myQualified = this.getIntent().getExtras().getString("myQualified");
		myPending = this.getIntent().getExtras().getString("myPending");
		userInfo = UserInfo.getUniqueInstance();
		badgeView_daishenhe = new BadgeView(this, linearLayout_daishenhe);
		badgeView_hege = new BadgeView(this, linearLayout_hege);
		badgeView_buhege = new BadgeView(this, linearLayout_buhege);
		// All three extras must be present; if any one is missing or empty, every count is fetched
		// again instead of mixing the two sources.
		if(myFailure != null && !"".equals(myFailure) && myQualified != null &&
				!"".equals(myQualified) && myPending != null && !"".equals(myPending)){
			addBadgeView(badgeView_daishenhe, myPending,200);
			addBadgeView(badgeView_hege, myQualified,300);
			addBadgeView(badgeView_buhege, myFailure,100);
			// Example: pending "3", qualified "5" and failure "2" give a total of 10.
			totalCount = Integer.valueOf(myPending)+Integer.valueOf(myQualified)+Integer.valueOf(myFailure);
			hejizongshu_tv.setText(""+totalCount);
		}else{
			getData();
		}
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case SUCCESS_GET_DATA:
					// The badges may already be showing from the extras path; hiding them first
					// lets the slide-in animation play again with the fetched values.
					if(badgeView_daishenhe.isShown()){
						badgeView_daishenhe.hide();
					}
					if(badgeView_hege.isShown()){
						badgeView_hege.hide();
					}
					if(badgeView_buhege.isShown()){
						badgeView_buhege.hide();
					}
					// A count the server left empty is shown as 0 so that the sum below can still
					// be parsed.
					if(myPending == null || "".equals(myPending)){
						myPending = "0";
					}
					if(myQualified == null || "".equals(myQualified)){
						myQualified = "0";
					}
					if(myFailure == null || "".equals(myFailure)){
						myFailure = "0";
					}
					addBadgeView(badgeView_daishenhe,myPending,200);
					addBadgeView(badgeView_hege, myQualified,300);
					addBadgeView(badgeView_buhege, myFailure,100);
					totalCount = Integer.valueOf(myPending)+Integer.valueOf(myQualified)+Integer.valueOf(myFailure);
					hejizongshu_tv.setText(""+totalCount);
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	
	/**
	 * 添加带弹跳动画的角标
	 */
	private void addBadgeView(BadgeView badgeView,String myNumber,int myX){
		badgeView.setText(myNumber);
		badgeView.setBackgroundResource(R.drawable.badge_ifaux);
		badgeView.setTextSize(16);
		badgeView.setBadgePosition(5);
		badgeView.setBadgeMargin(25, 35);
		// The badge slides along the X axis only, from myX pixels right of its place back to it,
		// and the bounce interpolator makes it settle with rebounds over 1.5 s; callers pass 200,
		// 300 and 100 so the three badges start from different offsets.
		TranslateAnimation anim = new TranslateAnimation(myX, 0.0f, 0.0f, 0.0f);
		anim.setInterpolator(new BounceInterpolator());
		anim.setDuration(1500);
		badgeView.show(anim);
	}
	
	
	/**
	 * Requests the counts for the singleton user's id; the progress dialog shown here is dismissed
	 * in both the success and failure callbacks.
	 */
	private void getData() {
		progressDialog.show();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
	
		RequestParams requestParams = new RequestParams();
		requestParams.put("uId", userInfo.getuId());
		asyncHttpClient.get(SysCons.GOT_ACCOUNT_INFO, requestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				progressDialog.dismiss();
				// A blank body gets a generic message. Only retCode "100" copies the three counts
				// and triggers a redraw; any other code shows the server's errMsg.
				if (content != null && content.trim().length() > 0) {
					Gson gson = new Gson();
					RegisterJSON registerJSON = new RegisterJSON();
					registerJSON = gson.fromJson(content, RegisterJSON.class);
					if ("100".equals(registerJSON.getRetStatus().getRetCode())) {
						myFailure = registerJSON.getRetData().getMyFailure();
						myQualified = registerJSON.getRetData().getMyQualified();
						myPending = registerJSON.getRetData().getMyPending();
						handler.sendEmptyMessage(SUCCESS_GET_DATA);
					} else {
						Tools.getToast(mContext,registerJSON.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
					}
				} else {
					Tools.getToast(mContext,getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				progressDialog.dismiss();
				Tools.getToast(mContext,
						getResources().getString(R.string.timeout),
						Toast.LENGTH_SHORT).show();
				super.onFailure(error, content);
			}

		});
	}

	@Override
	public void onClick(View v) {
		// Each row opens its own list screen, and the back button closes this one.
		switch(v.getId()){
		case R.id.daishenhe:
			gotoActivity(DaishenheActivity.class, false);
			
			break;
		case R.id.hege:
			gotoActivity(HegeActivity.class, false);
			
			break;
		case R.id.buhege:
			gotoActivity(BuhegeActivity.class, false);
			break;
		case R.id.completed_back:
			finish();
			break;
		}
	}

}
