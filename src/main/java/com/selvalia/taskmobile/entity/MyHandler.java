/*
 * Binds the handler to the main looper, so messages run on the UI thread whichever thread creates
 * it.
 */
package com.selvalia.taskmobile.entity;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程上的 Handler，调用处以匿名子类重写 handleMessage。
 */
public class MyHandler extends Handler {
	public MyHandler() {
		super(Looper.getMainLooper());
	}
}
