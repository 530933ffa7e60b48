package com.belviro.android.hmt.fragment;

import android.view.View;

import com.belviro.android.hmt.base.BaseFragment;
import com.belviro.beidou.R;

/**
 * 应用中心页（IM 首页建了它，但没有放进页面列表）
 */
public class ApplicationCenterFragment extends BaseFragment {

	private View view;

	@Override
	public View initViews() {
		if (view == null) {
			view = View.inflate(mActivity, R.layout.fragment_application_center, null);
		}
		return view;
	}
}
