package com.belviro.android.hmt.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * IM 首页各页（消息、联系人、集群...）的基类：子类在 initViews 里给出界面，getServerData 向服务器取本页数据。
 * netState 为 1 表示网络重连过、本页数据待重新获取。
 */
public abstract class BaseFragment extends Fragment {

	public Activity mActivity;

	public int netState;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = initViews();
		// 子类缓存并再次返回同一个 View，再次添加前先从原来的父布局取下
		if (view != null && view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}

	public abstract View initViews();

	/**
	 * 向服务器取本页的数据，默认不取
	 */
	public void getServerData() {
	}
}
