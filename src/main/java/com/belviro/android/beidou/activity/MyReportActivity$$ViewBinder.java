package com.belviro.android.beidou.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.belviro.beidou.R;

/**
 * Binds report_recyclerview to mReportRecyclerview. findRequiredView fails if the layout lacks
 * that id.
 */
public class MyReportActivity$$ViewBinder<T extends MyReportActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.report_recyclerview, "field 'mReportRecyclerview'");
		target.mReportRecyclerview = finder.castView(view, R.id.report_recyclerview, "field 'mReportRecyclerview'");
	}

	@Override
	public void unbind(T target) {
		// Clears the reference so the unbound activity no longer holds the view.
		target.mReportRecyclerview = null;
	}
}
