package com.belviro.android.beidou.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belviro.beidou.R;

/**
 * Binds the four views of ReceiveHelp by id. Each is required, so a missing id in the layout fails
 * at bind time.
 */
public class ReceiveHelp$$ViewBinder<T extends ReceiveHelp> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.ok, "field 'mOk'");
		target.mOk = finder.castView(view, R.id.ok, "field 'mOk'");
		view = finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
		target.mTvName = finder.castView(view, R.id.tv_name, "field 'mTvName'");
		view = finder.findRequiredView(source, R.id.receive_help_headpic, "field 'mReceiveHelpHeadpic'");
		target.mReceiveHelpHeadpic = finder.castView(view, R.id.receive_help_headpic, "field 'mReceiveHelpHeadpic'");
		view = finder.findRequiredView(source, R.id.receive_help_address, "field 'mReceiveHelpAddress'");
		target.mReceiveHelpAddress = finder.castView(view, R.id.receive_help_address, "field 'mReceiveHelpAddress'");
	}

	/**
	 * Nulls every bound field so the views are not held after unbinding.
	 */
	@Override
	public void unbind(T target) {
		target.mOk = null;
		target.mTvName = null;
		target.mReceiveHelpHeadpic = null;
		target.mReceiveHelpAddress = null;
	}
}
