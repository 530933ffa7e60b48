package com.belviro.android.common.util;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import java.io.File;

/**
 * 下载图片到本地缓存文件
 */
public class ImageUtils {

    /**
     * 取得 url 图片的本地文件（已缓存的直接用，否则下载），通过 callBack.onCache 交给调用方
     */
    public static void getImage(String url, final CacheCallBackImple<File> callBack) {
        x.image().loadFile(url, ImageOptions.DEFAULT, new Callback.CacheCallback<File>() {
            @Override
            public boolean onCache(File result) {
                callBack.onCache(result);
                // 已有缓存文件，不再下载
                return true;
            }

            @Override
            public void onSuccess(File result) {
                callBack.onCache(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBack.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                callBack.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                callBack.onFinished();
            }
        });
    }
}
