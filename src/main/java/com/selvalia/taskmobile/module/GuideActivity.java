/*
 * Inflates the three guide layouts into a ViewPager. When the start button on the last page is
 * tapped, it stores isFirstIn=false in the first_pref preferences, opens the login screen and
 * closes itself.
 */
package com.selvalia.taskmobile.module;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.adapter.MyViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 第一次运行时的引导页面，看完后进入登录页面
 */
public class GuideActivity extends BaseActivity {

	private static final String SHAREDPREFERENCES_NAME = "first_pref";

	/**
	 * The array order is the page order. The last layout must contain guide_start, because the
	 * button is looked up only on that page.
	 */
	private static final int[] PAGES = { R.layout.guide_page1, R.layout.guide_page2, R.layout.guide_page3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		List<View> views = new ArrayList<View>();
		for (int page : PAGES) {
			views.add(View.inflate(this, page, null));
		}
		ViewPager viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		viewPager.setAdapter(new MyViewPagerAdapter(views));

		// Looked up on the last inflated page. If that layout has no guide_start, this returns
		// null and setting the listener throws.
		Button start = (Button) views.get(views.size() - 1).findViewById(R.id.guide_start);
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goHome();
			}
		});
		CrashApplication.getInstance().addActivity(this);
	}

	/** 记下引导页已看过，进入登录页面 */
	private void goHome() {
		// commit writes synchronously, so the flag is stored before the login screen starts.
		getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE).edit()
				.putBoolean("isFirstIn", false).commit();
		startActivity(new Intent(this, LoginActivity.class));
		// Finishing removes the guide from the back stack, so pressing Back on the login screen
		// does not return here.
		finish();
	}
}
