package com.belviro.android.beidou.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belviro.beidou.R;

/**
 * Binds the five views of ReceiveRequest by id. Each is required, so a missing id in the layout
 * fails at bind time. The cast must match the field type.
 */
public class ReceiveRequest$$ViewBinder<T extends ReceiveRequest> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.iv_receiverequest_headpic, "field 'mIvReceiverequestHeadpic'");
		target.mIvReceiverequestHeadpic = finder.castView(view, R.id.iv_receiverequest_headpic, "field 'mIvReceiverequestHeadpic'");
		view = finder.findRequiredView(source, R.id.address, "field 'mAddress'");
		target.mAddress = finder.castView(view, R.id.address, "field 'mAddress'");
		view = finder.findRequiredView(source, R.id.cancel, "field 'mCancel'");
		target.mCancel = finder.castView(view, R.id.cancel, "field 'mCancel'");
		view = finder.findRequiredView(source, R.id.ok, "field 'mOk'");
		target.mOk = finder.castView(view, R.id.ok, "field 'mOk'");
		view = finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
		target.mTvName = finder.castView(view, R.id.tv_name, "field 'mTvName'");
	}

	/**
	 * Nulls every bound field so the views are not held after unbinding.
	 */
	@Override
	public void unbind(T target) {
		target.mIvReceiverequestHeadpic = null;
		target.mAddress = null;
		target.mCancel = null;
		target.mOk = null;
		target.mTvName = null;
	}
}
