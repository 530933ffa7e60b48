/*
 * Stand-in for the markmao pulltorefresh library's XListView (not served here): a ListView with a
 * pull-down refresh header and a load-more footer (tap it, pull up at the end, or reach the end
 * with auto-load on), reporting to an IXListViewListener.
 */
package com.markmao.pulltorefresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final PullParts mParts;
	private OnScrollListener mScrollListener;
	private boolean mAutoLoad;
	private boolean mFooterAdded;
	private float mLastY = -1;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mParts = new PullParts(context);
		addHeaderView(mParts.header, null, false);
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 加载更多的底部放在调用者自己的 footer 之后
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mParts.footer, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mParts.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mParts.setRefreshEnable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		mParts.setLoadEnable(enable);
	}

	public void setAutoLoadEnable(boolean enable) {
		mAutoLoad = enable;
	}

	public void stopRefresh() {
		mParts.stopRefresh();
	}

	public void stopLoadMore() {
		mParts.stopLoadMore();
	}

	/** 显示刷新头并回调 onRefresh */
	public void autoRefresh() {
		setSelection(0);
		mParts.startRefresh();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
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
				if (getFirstVisiblePosition() == 0 && (mParts.headerHeight() > 0 || dy > 0)) {
					mParts.pullDown(dy);
				} else if (getLastVisiblePosition() == getCount() - 1 && dy < 0) {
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

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mAutoLoad && scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			mParts.startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
