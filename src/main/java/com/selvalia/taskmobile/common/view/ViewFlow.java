package com.selvalia.taskmobile.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * 横向翻页的轮播控件：只保留当前页和左右各一页，可手指滑动，也可定时自动翻到下一页
 */
public class ViewFlow extends AdapterView<Adapter> {

	/** 翻到新的一页时回调 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private static final int SNAP_VELOCITY = 600;

	private Adapter mAdapter;
	private int mCurrentIndex;// 当前页在adapter中的位置
	private int mSideBuffer = 1;// 实际图片张数，指示器画几个点
	private FlowIndicator mIndicator;
	private long mTimeSpan = 3000;// 自动翻页间隔（毫秒）
	private int mNextChild = -1;
	private boolean mTouching;
	private boolean mDragging;
	private float mLastX;
	private int mTouchSlop;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;

	private final Runnable mAutoFlow = new Runnable() {
		@Override
		public void run() {
			if (!mTouching && mScroller.isFinished()) {
				snapToChild(currentChild() + 1);
			}
			postDelayed(this, mTimeSpan);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
	}

	int getSideBuffer() {
		return mSideBuffer;
	}

	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		flowIndicator.setViewFlow(this);
	}

	/** 启动自动播放（重复调用只保留一个计时） */
	public void startAutoFlowTimer() {
		removeCallbacks(mAutoFlow);
		postDelayed(mAutoFlow, mTimeSpan);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		return getChildAt(currentChild());
	}

	/** 以position为当前页，重建当前页和左右两页 */
	@Override
	public void setSelection(int position) {
		mScroller.forceFinished(true);
		mNextChild = -1;
		mCurrentIndex = position;
		removeAllViewsInLayout();
		if (mAdapter != null) {
			int last = Math.min(mAdapter.getCount() - 1, position + 1);
			for (int i = Math.max(0, position - 1); i <= last; i++) {
				addViewInLayout(mAdapter.getView(i, null, this), -1,
						new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
			}
		}
		requestLayout();
		invalidate();
		if (mIndicator != null) {
			mIndicator.onSwitched(getSelectedView(), position);
		}
	}

	/** 当前页在子view中的下标：第一页左边没有页 */
	private int currentChild() {
		return mCurrentIndex > 0 ? 1 : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(w, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, bottom - top);
		}
		if (mScroller.isFinished() && !mDragging) {
			scrollTo(currentChild() * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = ev.getX();
			mTouching = true;
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mLastX) > mTouchSlop) {
				mDragging = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouching = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.abortAnimation();
			mLastX = ev.getX();
			mTouching = true;
			break;
		case MotionEvent.ACTION_MOVE:
			int max = (getChildCount() - 1) * getWidth();
			int x = getScrollX() + (int) (mLastX - ev.getX());
			mLastX = ev.getX();
			mDragging = true;
			scrollTo(Math.max(0, Math.min(max, x)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocityX = mVelocityTracker.getXVelocity();
			int target = getWidth() == 0 ? currentChild() : (getScrollX() + getWidth() / 2) / getWidth();
			if (velocityX > SNAP_VELOCITY) {
				target = currentChild() - 1;
			} else if (velocityX < -SNAP_VELOCITY) {
				target = currentChild() + 1;
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mTouching = false;
			mDragging = false;
			snapToChild(target);
			break;
		}
		return true;
	}

	/** 滑到第child个子view，滑完后以它为当前页 */
	private void snapToChild(int child) {
		child = Math.max(0, Math.min(child, getChildCount() - 1));
		mNextChild = child;
		int dx = child * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, dx, 0, 500);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		} else if (mNextChild != -1) {
			final int index = mCurrentIndex + mNextChild - currentChild();
			mNextChild = -1;
			post(new Runnable() {
				@Override
				public void run() {
					setSelection(index);
				}
			});
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			// 换算成整条轮播上的位置
			int base = (mCurrentIndex - currentChild()) * getWidth();
			mIndicator.onScrolled(base + h, v, base + oldh, oldv);
		}
	}
}
