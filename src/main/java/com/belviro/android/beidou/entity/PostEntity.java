/*
 * Extends HttpBaseEntity with a target class, xUtils RequestParams and an optional Android Context
 * for a POST request. All fields are fixed at construction and there are no setters.
 */
package com.belviro.android.beidou.entity;

import android.content.Context;

import com.belviro.android.common.Interface.JsonInterface;

import org.xutils.http.RequestParams;

public class PostEntity extends HttpBaseEntity{
    private Class classObj;
    private RequestParams params;
    private Context context;
    /**
     * This four-argument constructor leaves context null, so getContext returns null for entities
     * built this way.
     */
    public PostEntity(JsonInterface jsonInterface, int status,Class classObj,RequestParams params) {
        super(jsonInterface,status);
        this.classObj=classObj;
        this.params=params;
    }
    public PostEntity(JsonInterface jsonInterface, int status, Class classObj, RequestParams params,Context context) {
        super(jsonInterface,status);
        this.classObj=classObj;
        this.params=params;
        this.context=context;
    }
    public Class getClassObj() {
        return classObj;
    }
    public RequestParams getParams() {
        return params;
    }
    public Context getContext() {
        return context;
    }
}
