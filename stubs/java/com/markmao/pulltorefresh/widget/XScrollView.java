/*
 * Stand-in for the markmao pulltorefresh library's XScrollView (not served here): a ScrollView
 * around the caller's content view (setView) with a pull-down refresh header and a load-more
 * footer (tap it or pull up at the end), reporting to an IXScrollViewListener. It builds its only
 * child itself, so a layout gives it no children.
 */
package com.markmao.pulltorefresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class XScrollView extends ScrollView {

	public interface IXScrollViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final PullParts mParts;
	private final FrameLayout mContent;
	private float mLastY = -1;

	public XScrollView(Context context) {
		this(context, null);
	}

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mParts = new PullParts(context);
		mContent = new FrameLayout(context);
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		column.addView(mParts.header, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		column.addView(mContent, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		column.addView(mParts.footer, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		addView(column, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/** 放入要滚动的内容 */
	public void setView(View content) {
		mContent.removeAllViews();
		if (content != null) {
			mContent.addView(content, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		}
	}

	public void setIXScrollViewListener(final IXScrollViewListener listener) {
		mParts.listener = listener == null ? null : new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				listener.onRefresh();
			}

			@Override
			public void onLoadMore() {
				listener.onLoadMore();
			}
		};
	}

	public void setPullRefreshEnable(boolean enable) {
		mParts.setRefreshEnable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		mParts.setLoadEnable(enable);
	}

	public void stopRefresh() {
		mParts.stopRefresh();
	}

	public void stopLoadMore() {
		mParts.stopLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (mLastY == -1) {
					mLastY = ev.getRawY();
				}
				float dy = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				if (getScrollY() == 0 && (mParts.headerHeight() > 0 || dy > 0)) {
					mParts.pullDown(dy);
				} else if (!canScrollVertically(1) && dy < 0) {
					mParts.pullUp(-dy);
				}
				break;
			default:
				mLastY = -1;
				mParts.release();
				break;
		}
		return super.onTouchEvent(ev);
	}
}
