package com.belviro.android.common.util;

import org.xutils.common.Callback;

import java.io.File;

/**
 * ImageUtils.getImage 的回调，各方法默认不做事：调用方只需覆盖 onCache，图片文件从那里交给它
 */
public class CacheCallBackImple<T extends File> implements Callback.CacheCallback<T> {

    @Override
    public boolean onCache(T result) {
        return false;
    }

    @Override
    public void onSuccess(T result) {
        onCache(result);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
