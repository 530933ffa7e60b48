package com.belviro.android.mall.base;

import android.support.v4.app.FragmentActivity;

import com.belviro.android.common.Interface.JsonInterface;

import org.xutils.common.Callback;

import java.util.List;

/**
 * FragmentActivity 基类：HttpUtils 的回调默认不做事，子类按需覆盖
 */
public class BaseFragmentActivity extends FragmentActivity implements JsonInterface {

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
