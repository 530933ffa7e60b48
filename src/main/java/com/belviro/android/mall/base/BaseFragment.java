package com.belviro.android.mall.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belviro.android.common.Interface.JsonInterface;

import org.xutils.common.Callback;

import java.util.List;

/**
 * Fragment 基类：子类在 initViews 里给出界面；HttpUtils 的回调默认不做事，子类按需覆盖
 */
public abstract class BaseFragment extends Fragment implements JsonInterface {

    public Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initViews();
        // 子类会缓存并再次返回同一个 View，再次添加前先从原来的父布局取下
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    public abstract View initViews();

    @Override
    public void onReceiveMsg(Object t) {
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
    }

    @Override
    public void onReceiveMsg(List<? extends Object> list) {
    }

    @Override
    public void onReceiveMsg(List<? extends Object> list, int status) {
    }

    @Override
    public void onError(Throwable ex) {
    }

    @Override
    public void onError(Throwable ex, int status) {
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
