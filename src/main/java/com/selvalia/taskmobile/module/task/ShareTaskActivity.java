/*
 * Shows the name and reward of a just-submitted task, lets the user share them as plain text
 * through the system chooser, and then continues to either the tabbed home screen or the task
 * detail page. The "myType" extra decides which one. The back key takes the same path as the
 * continue button, so leaving this page starts one of those two screens and finishes this one.
 */
package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.module.TabActivityGroup;

/**
 * 提交成功后的分享页：可把任务名和奖励分享出去，"继续"按 myType 回到首页各页签
 * （"TabActivityGroup"）或该任务的详情（"TaskDescripeActivity"，带上答题页转来的各项）。
 */
public class ShareTaskActivity extends Activity {

	/** 回到任务详情时转交的各项 */
	private static final String[] FORWARD = { "taskId", "addressStatus", "owner_id", "isMark", "count", "cycle",
			"bphone", "bcredit", "rangeV2" };

	private Bundle extras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sharetask);
		// The extras are kept in a field because share and goOn read the title, reward, type and
		// forwarded keys from them later.
		extras = getIntent().getExtras();
		((TextView) findViewById(R.id.tv_shareTitle)).setText(extras.getString("myTitle"));
		((TextView) findViewById(R.id.tv_shareReward)).setText("奖励：￥" + extras.getString("myReward"));
		CrashApplication.getInstance().addActivity(this);
	}

	/** 分享（布局 onClick）：系统的分享选择 */
	public void share(View view) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT,
				getString(R.string.tdesc_share_text, extras.getString("myTitle"), extras.getString("myReward")));
		startActivity(Intent.createChooser(send, getString(R.string.tdesc_share_to)));
	}

	/** 继续（布局 onClick；返回键同） */
	public void goOn(View view) {
		Intent intent;
		if ("TaskDescripeActivity".equals(extras.getString("myType"))) {
			intent = new Intent(this, TaskDescripeActivity.class);
			// Each key is copied as a string, so a key missing from the extras arrives at the
			// detail page as null.
			for (String key : FORWARD) {
				intent.putExtra(key, extras.getString(key));
			}
		} else {
			intent = new Intent(this, TabActivityGroup.class);
		}
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		goOn(null);
	}
}
