/*
 * Splash screen that animates two images and then, after 3000 ms, opens GuideActivity on first run
 * or LoginActivity otherwise. The choice comes from "isFirstIn" in the "first_pref" preferences,
 * which defaults to true. It is posted as a delayed message to a MyHandler built with this
 * activity. onDestroy clears pending messages, so leaving the screen early cancels the navigation.
 */
package com.selvalia.taskmobile.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;

/**
 * 启动页面的业务类
 * 
 */
public class StartActivity extends BaseActivity {

	private boolean isFirstIn;
	/**
	 * Preference file that holds the first-run flag.
	 */
	private static final String SHAREDPREFERENCES_NAME = "first_pref";

	// 延迟时间
	private static final long SPLASH_DELAY_MILLIS = 3000;

	/**
	 * Message codes the delayed message carries; handleMessage maps them to goHome and goGuide.
	 */
	private final int GO_HOME = 1000;
	private final int GO_GUIDE = 1001;

	// 启动页的图片
	private ImageView splash = null;
	private ImageView splashTxt = null;
	private Animation mAnimation;

	private MyHandler mHandler;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.activity_start_new, null);
		setContentView(view);

		splash = (ImageView) this.findViewById(R.id.iv_splash);
		splashTxt = (ImageView) this.findViewById(R.id.iv_splash_text);
		// Runs after both views are found, because it animates both.
		initTranslateAnimation();

		mContext = this;

		mHandler = new MyHandler(StartActivity.this) {
			@Override
			public void handleMessage(Message msg) {
				// Navigation starts and finishes through the activity obtained here.
				Activity ma = activity.get();

				switch (msg.what) {
				case GO_HOME:
					goHome(ma);
					break;
				case GO_GUIDE:
					goGuide(ma);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		SharedPreferences pref = getSharedPreferences(SHAREDPREFERENCES_NAME,
				MODE_PRIVATE);
		// With no stored value, the default of true sends a fresh install to the guide screen.
		isFirstIn = pref.getBoolean("isFirstIn", true);
		// 判断程序与第几次运行，如果是第一次运行则跳转到引导界面，否则跳转到主界面
		if (!isFirstIn) {
			mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
		} else {
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
		}

		CrashApplication.getInstance().addActivity(this);

	}

	@Override
	protected void onDestroy() {
		// Passing null removes every pending message and callback, so the delayed message cannot
		// launch a screen after destroy.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Despite the message name, this opens LoginActivity and finishes the splash.
	 */
	private void goHome(Activity ma) {
		Intent in = new Intent(mContext, LoginActivity.class);
		ma.startActivity(in);
		ma.finish();

	}

	private void goGuide(Activity ma) {
		Intent intent = new Intent(mContext, GuideActivity.class);
		ma.startActivity(intent);
		ma.finish();
	}

	private void initTranslateAnimation() {
		// 加载动画
		mAnimation = AnimationUtils.loadAnimation(this, R.anim.splash_anim);
		// Keeps both images at the animation's final frame after it ends.
		mAnimation.setFillAfter(true);
		splashTxt.startAnimation(mAnimation);
		splash.startAnimation(mAnimation);
	}

	/**
	 * Replaces mAnimation with the scale animation and applies it only to splash.
	 */
	private void initScaleTranslateAnimation() {
		// 加载动画
		mAnimation = AnimationUtils.loadAnimation(this, R.anim.my_scale_action);
		splash.startAnimation(mAnimation);
	}

	/**
	 * 旋转动画
	 */
	private void initRotateAnimation() {

		// 第一个0.5f:x轴居中0.5f;第二个0.5f:y轴居中0.5f.
		RotateAnimation an = new RotateAnimation(0, 720,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// 设置动画持续时间
		an.setDuration(1000);
		// an turns the image two full rotations (0 to 720 degrees) about its own centre over 1000
		// ms.
		splash.setAnimation(an);
		// Starts at once instead of waiting for the next draw.
		an.startNow();

	}

}
