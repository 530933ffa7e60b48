package com.belviro.android.common.activity;

import android.app.Activity;
import android.view.View;

import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.hmt.tool.SFProgrssDialog;

import org.xutils.common.Callback;

import java.util.List;

/**
 * Activity 基类：接 HttpUtils 的回调，带 status 的结果交给 DealData，请求失败交给 connectFailed；
 * 子类按需覆盖。sfProgrssDialog 为请求进行中的遮罩。
 */
public class BaseActivity extends Activity implements JsonInterface, View.OnClickListener {

    public SFProgrssDialog sfProgrssDialog;

    /**
     * PostEntity / GetEntity 请求的结果，status 为发请求时给的值
     */
    protected void DealData(Object data, int status) {
    }

    /**
     * 请求失败（连不上服务器、超时或返回无法解析）
     */
    protected void connectFailed() {
    }

    @Override
    public void onReceiveMsg(Object t) {
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        DealData(t, status);
    }

    @Override
    public void onReceiveMsg(List<? extends Object> list) {
    }

    @Override
    public void onReceiveMsg(List<? extends Object> list, int status) {
    }

    @Override
    public void onError(Throwable ex) {
        connectFailed();
    }

    @Override
    public void onError(Throwable ex, int status) {
        onError(ex);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onClick(View v) {
    }
}
