package com.selvalia.taskmobile.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以关闭手指滑动的ViewPager：setFlipper(false)后只能由代码翻页
 */
public class MyViewPager extends ViewPager {

	private boolean flipper = true;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 设置滑动是否有效 */
	public void setFlipper(boolean enabled) {
		flipper = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return flipper && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return flipper && super.onTouchEvent(ev);
	}
}
