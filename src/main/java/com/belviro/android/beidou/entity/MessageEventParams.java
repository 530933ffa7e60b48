/*
 * Holds a title string and an untyped payload object, both public and both set by the constructor.
 */
package com.belviro.android.beidou.entity;

/**
 * 多参数数据分发类
 */

public class MessageEventParams {
    public String title;

    public Object obj;

    public MessageEventParams(String title, Object obj) {
        this.title = title;
        this.obj = obj;

    }
}
