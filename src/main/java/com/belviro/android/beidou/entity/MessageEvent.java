/*
 * Carries either a plain string message or a MessageEventParams bundle. Each constructor fills one
 * field and leaves the other null.
 */
package com.belviro.android.beidou.entity;

/**
 * 事件分发类
 */
public class MessageEvent {

    public String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    // 多参数数据传递
    public MessageEventParams mParams;

    public MessageEvent(MessageEventParams Params) {
        mParams = Params;
    }

}
