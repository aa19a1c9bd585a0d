/*
 * Stand-in for SmartAndroid's com.tandong.sa.view.AutoReFreshListView (not served by any registry):
 * a ListView with one header row (pull it down and let go to refresh) and one footer row (a scroll
 * that comes to rest at the end of the list loads more). Rows of the adapter start at position 1.
 */
package com.tandong.sa.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

public class AutoReFreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private static final int PULL = 0;
	private static final int RELEASE = 1;
	private static final int REFRESHING = 2;

	private final TextView header;
	private final TextView footer;
	private final int padding;
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;
	private int state = PULL;
	private boolean loading;
	/** Where the pull started, or -1 while the list is not pulled at its top. */
	private float startY = -1;

	public AutoReFreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		header = row(context, "下拉刷新");
		footer = row(context, "加载更多");
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		super.setOnScrollListener(this);
	}

	private TextView row(Context context, String text) {
		TextView row = new TextView(context);
		row.setGravity(Gravity.CENTER);
		row.setTextColor(Color.GRAY);
		row.setPadding(padding, padding, padding, padding);
		row.setText(text);
		return row;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	/** Ends a refresh: the header goes back to its resting state. */
	public void onRefreshComplete() {
		setState(PULL);
	}

	/** Ends a load: the next scroll to the end loads again. */
	public void onLoadMoreComplete() {
		loading = false;
		footer.setText("加载更多");
	}

	private void setState(int newState) {
		state = newState;
		header.setText(state == RELEASE ? "松开刷新" : state == REFRESHING ? "正在刷新..." : "下拉刷新");
		if (state != RELEASE) {
			header.setPadding(padding, padding, padding, padding);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = ev.getY();
			}
			if (startY >= 0 && state != REFRESHING) {
				int pull = (int) ((ev.getY() - startY) / 2);
				if (pull > 0) {
					header.setPadding(padding, padding + pull, padding, padding);
					state = pull > 3 * padding ? RELEASE : PULL;
					header.setText(state == RELEASE ? "松开刷新" : "下拉刷新");
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			if (state == RELEASE && refreshListener != null) {
				setState(REFRESHING);
				refreshListener.onRefresh();
			} else if (state != REFRESHING) {
				setState(PULL);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && !loading && loadMoreListener != null
				&& getLastVisiblePosition() == getCount() - 1) {
			loading = true;
			footer.setText("正在加载...");
			loadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
