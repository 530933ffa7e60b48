/*
 * Base class for fragments that build their own root view and receive network callbacks. It logs
 * each lifecycle step under the tag fglife and keeps the host activity in mActivity from onCreate
 * on. onCreateView is handed to the abstract initView. Every JsonInterface callback is an empty
 * method, so subclasses override only the ones they handle.
 */
package com.belviro.android.news.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belviro.android.common.Interface.JsonInterface;

import java.util.List;

import org.xutils.common.Callback;

/**
 * Fragment基类
 */

public abstract class BaseAppFragment extends Fragment implements JsonInterface{
    /**
     * Null until onCreate runs. initView can rely on it, because Android calls onCreateView after
     * onCreate.
     */
    public  Activity mActivity;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i("fglife", "fg_onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        Log.i("fglife", "fg_onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("fglife", "fg_onCreateView");
        return initView();
    }

    /**
     * Called on every onCreateView; the returned view becomes the fragment's root, so a subclass
     * may return a view it cached earlier.
     */
    public abstract View initView();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i("fglife", "fg_onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onReceiveMsg(Object t ) {

    }

    @Override
    public void onReceiveMsg(Object t, int flag) {

    }

    @Override
    public void onReceiveMsg(List<? extends Object> objectList) {

    }

    @Override
    public void onReceiveMsg(List<? extends Object> objectList, int flag) {

    }

    @Override
    public void onError(Throwable ex) {

    }

    @Override
    public void onError(Throwable ex, int flag) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}
