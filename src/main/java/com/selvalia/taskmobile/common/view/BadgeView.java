package com.selvalia.taskmobile.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 叠在目标view上的角标。目标view被放进一个FrameLayout，角标在其上，show之前不显示。
 * 位置：1左上，2右上，3左下，4右下，5居中（边距为相对中心的偏移）
 */
public class BadgeView extends TextView {

	private int badgePosition = 2;
	private int marginH;
	private int marginV;

	public BadgeView(Context context, View target) {
		super(context);
		int pad = (int) (5 * getResources().getDisplayMetrics().density);
		setPadding(pad, 0, pad, 0);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setGravity(Gravity.CENTER);
		setVisibility(View.GONE);

		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout frame = new FrameLayout(context);
		parent.addView(frame, index, lp);
		frame.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		frame.addView(this);
	}

	public void setBadgePosition(int position) {
		badgePosition = position;
	}

	/** 水平、垂直边距（dp） */
	public void setBadgeMargin(int horizontal, int vertical) {
		float d = getResources().getDisplayMetrics().density;
		marginH = (int) (horizontal * d);
		marginV = (int) (vertical * d);
	}

	public void show(Animation anim) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		switch (badgePosition) {
		case 1:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			lp.setMargins(marginH, marginV, 0, 0);
			break;
		case 3:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			lp.setMargins(marginH, 0, 0, marginV);
			break;
		case 4:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			lp.setMargins(0, 0, marginH, marginV);
			break;
		case 5:
			lp.gravity = Gravity.CENTER;
			lp.setMargins(marginH, marginV, 0, 0);
			break;
		default:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			lp.setMargins(0, marginV, marginH, 0);
			break;
		}
		setLayoutParams(lp);
		setVisibility(View.VISIBLE);
		startAnimation(anim);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
