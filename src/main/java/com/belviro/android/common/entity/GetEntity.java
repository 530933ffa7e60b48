package com.belviro.android.common.entity;

import com.belviro.android.beidou.entity.HttpBaseEntity;
import com.belviro.android.common.Interface.JsonInterface;

/**
 * HttpUtils 的 GET 请求：回调与 status 之外，带结果类和完整的 url
 */
public class GetEntity extends HttpBaseEntity {
    private Class classObj;
    private String url;

    public GetEntity(JsonInterface jsonInterface, int status, Class classObj, String url) {
        super(jsonInterface, status);
        this.classObj = classObj;
        this.url = url;
    }

    public Class getClassObj() {
        return classObj;
    }

    public String getUrl() {
        return url;
    }
}
