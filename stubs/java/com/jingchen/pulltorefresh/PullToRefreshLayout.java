/*
 * Stand-in for jingchen's PullToRefreshLayout (not served here): a vertical layout around one
 * pullable child (the first child of the layout). Pulling it down at its top shows the refresh
 * view given by setCustomRefreshView and, past a distance, calls OnPullListener.onRefresh until
 * refreshFinish; pulling up at its end calls onLoadMore while pull-up is enabled.
 */
package com.jingchen.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class PullToRefreshLayout extends LinearLayout {

	public static final int SUCCEED = 0;

	public interface OnPullListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private final FrameLayout mHead;
	private final int mThreshold;
	private final int mSlop;
	private View mPullable;
	private OnPullListener mListener;
	private boolean mPullUpEnable = true;
	private boolean mRefreshing;
	private float mDownY;
	private float mLastY;

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHead = new FrameLayout(context);
		addView(mHead, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mPullable = getChildCount() > 1 ? getChildAt(1) : null;
	}

	/** 设置刷新头部视图 */
	public void setCustomRefreshView(View refreshView) {
		mHead.removeAllViews();
		mHead.addView(refreshView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
	}

	public void setPullUpEnable(boolean enable) {
		mPullUpEnable = enable;
	}

	public void setOnPullListener(OnPullListener listener) {
		mListener = listener;
	}

	public View getPullableView() {
		return mPullable;
	}

	/** 刷新结束，收起头部 */
	public void refreshFinish(int refreshResult) {
		mRefreshing = false;
		setHeadHeight(0);
	}

	private int headHeight() {
		return mHead.getLayoutParams().height;
	}

	private void setHeadHeight(int height) {
		mHead.getLayoutParams().height = Math.max(0, height);
		mHead.requestLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = mLastY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - mDownY;
				if (mPullable != null && !mRefreshing && Math.abs(dy) > mSlop) {
					mLastY = ev.getY();
					return dy > 0 ? !mPullable.canScrollVertically(-1)
							: mPullUpEnable && !mPullable.canScrollVertically(1);
				}
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = mLastY = ev.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!mRefreshing && ev.getY() > mDownY) {
					setHeadHeight(headHeight() + (int) ((ev.getY() - mLastY) / 1.8f));
				}
				mLastY = ev.getY();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!mRefreshing) {
					if (headHeight() > mThreshold && mListener != null) {
						mRefreshing = true;
						setHeadHeight(mThreshold);
						mListener.onRefresh(this);
					} else {
						setHeadHeight(0);
						if (mPullUpEnable && mDownY - ev.getY() > mThreshold && mListener != null) {
							mListener.onLoadMore(this);
						}
					}
				}
				return true;
		}
		return super.onTouchEvent(ev);
	}
}
