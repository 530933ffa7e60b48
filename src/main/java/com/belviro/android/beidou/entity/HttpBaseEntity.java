/*
 * Pairs a JsonInterface callback with an int status. Both are set once in the constructor and only
 * read afterwards, and PostEntity extends this class with request details.
 */
package com.belviro.android.beidou.entity;

import com.belviro.android.common.Interface.JsonInterface;

public class HttpBaseEntity {
    private JsonInterface jsonInterface;
    private int status;
    public HttpBaseEntity(JsonInterface jsonInterface,int status) {
        this.jsonInterface=jsonInterface;
        this.status=status;
    }

    public JsonInterface getJsonInterface() {
        return jsonInterface;
    }
    public int getStatus() {
        return status;
    }
}
