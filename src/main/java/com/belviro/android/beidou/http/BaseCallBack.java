package com.belviro.android.beidou.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * HttpManager的回调：应答按子类给出的类型T解析后交给onSuccess，请求失败时交给onFailure
 */
public abstract class BaseCallBack<T> {

    /** 子类声明的T，应答按它解析 */
    final Type mType;

    public BaseCallBack() {
        mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    /**
     * @param code HTTP状态码，没有应答或应答无法处理时为-1
     */
    public abstract void onFailure(int code, Exception e);

    public abstract void onSuccess(T t);
}
