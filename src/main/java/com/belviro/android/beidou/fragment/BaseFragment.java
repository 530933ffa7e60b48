package com.belviro.android.beidou.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * 北斗各页面Fragment的基类：加载setLayout()给出的布局，绑定视图后依次调用initview()和initData()
 */
public abstract class BaseFragment extends Fragment {

    /** 宿主Activity，onAttach时赋值 */
    protected Activity activity;
    /** 本页面的根视图 */
    protected View view;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(setLayout(), container, false);
        ButterKnife.bind(this, view);
        initview();
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /** 页面布局id */
    protected abstract int setLayout();

    public abstract void initview();

    public abstract void initData();
}
