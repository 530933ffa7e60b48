package com.belviro.android.common.entity;

import android.content.Context;

import com.belviro.android.common.Interface.JsonInterface;

import org.xutils.http.RequestParams;

/**
 * HttpUtils 的 POST 请求：回调、status、结果类与请求参数都在 beidou 的 PostEntity 里，
 * 这里只加上调用方用到的泛型参数（结果类型）。
 */
public class PostEntity<T> extends com.belviro.android.beidou.entity.PostEntity {

    public PostEntity(JsonInterface jsonInterface, int status, Class classObj, RequestParams params) {
        super(jsonInterface, status, classObj, params);
    }

    public PostEntity(JsonInterface jsonInterface, int status, Class classObj, RequestParams params, Context context) {
        super(jsonInterface, status, classObj, params, context);
    }
}
