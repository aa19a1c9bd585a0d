package com.selvalia.taskmobile;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用程序类：保存打开的页面，退出时全部关闭
 */
public class CrashApplication extends Application {

	private static CrashApplication instance;

	private List<Activity> activityList = new LinkedList<Activity>();

	public static CrashApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/** 添加打开的页面 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/** 关闭所有页面，退出程序 */
	public void exit() {
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}
}
