/*
 * Part of the stand-in for the markmao pulltorefresh library (XListView, XScrollView; not served
 * here): the refresh header and load-more footer that both views share, built in code, with the
 * state of a pull and the calls to the listener.
 */
package com.markmao.pulltorefresh.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class PullParts {

	final LinearLayout header;
	final LinearLayout footer;
	private final TextView headerHint;
	private final TextView footerHint;
	/** 超过这个距离（像素）松手才刷新或加载 */
	private final int threshold;

	boolean refreshEnabled = true;
	boolean loadEnabled = true;
	boolean refreshing;
	boolean loading;
	private float pulledUp;
	XListView.IXListViewListener listener;

	PullParts(Context context) {
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER);
		headerHint = hint(context);
		header.addView(headerHint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		footer = new LinearLayout(context);
		footerHint = hint(context);
		footerHint.setPadding(0, threshold / 4, 0, threshold / 4);
		footer.addView(footerHint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		footerHint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setLoadEnable(false);
	}

	private static TextView hint(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.DKGRAY);
		return tv;
	}

	int headerHeight() {
		return headerHint.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		headerHint.getLayoutParams().height = Math.max(0, height);
		headerHint.requestLayout();
	}

	/** 下拉了 dy 像素（松手前） */
	void pullDown(float dy) {
		if (!refreshEnabled || refreshing) {
			return;
		}
		setHeaderHeight(headerHeight() + (int) (dy / 1.8f));
		headerHint.setText(headerHeight() > threshold ? "松开刷新数据" : "下拉刷新");
	}

	/** 到底后上拉了 dy 像素（松手前） */
	void pullUp(float dy) {
		if (!loadEnabled || loading) {
			return;
		}
		pulledUp = Math.max(0, pulledUp + dy);
		footerHint.setText(pulledUp > threshold ? "松开载入更多" : "查看更多");
	}

	/** 松手：拉过了距离就刷新或加载，否则收起 */
	void release() {
		if (!refreshing) {
			if (refreshEnabled && headerHeight() > threshold) {
				startRefresh();
			} else {
				setHeaderHeight(0);
			}
		}
		if (pulledUp > threshold) {
			startLoadMore();
		} else if (loadEnabled && !loading) {
			footerHint.setText("查看更多");
		}
		pulledUp = 0;
	}

	void startRefresh() {
		if (!refreshEnabled || refreshing) {
			return;
		}
		refreshing = true;
		setHeaderHeight(threshold);
		headerHint.setText("正在刷新...");
		if (listener != null) {
			listener.onRefresh();
		}
	}

	void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	void setRefreshEnable(boolean enable) {
		refreshEnabled = enable;
		if (!enable) {
			stopRefresh();
		}
	}

	void startLoadMore() {
		if (!loadEnabled || loading) {
			return;
		}
		loading = true;
		footerHint.setText("正在加载...");
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	void stopLoadMore() {
		loading = false;
		if (loadEnabled) {
			footerHint.setText("查看更多");
		}
	}

	void setLoadEnable(boolean enable) {
		loadEnabled = enable;
		loading = false;
		footerHint.setText("查看更多");
		footerHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}
}
