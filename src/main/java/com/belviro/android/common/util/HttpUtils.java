package com.belviro.android.common.util;

import com.belviro.android.beidou.entity.HttpBaseEntity;
import com.belviro.android.beidou.entity.PostEntity;
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.entity.GetEntity;
import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 应用的 HTTP 请求：xUtils 发出 GET / POST，返回的 json 用 Gson 解析成调用方给的类，
 * 再交给调用方的 JsonInterface。PostEntity / GetEntity 的请求带着各自的 status 回调。
 */
public class HttpUtils {

    private static HttpUtils instance;

    /**
     * 最近一次请求，可用来取消它
     */
    public static Callback.Cancelable iscancle;

    private Gson gson = new Gson();

    private HttpUtils() {
    }

    public static synchronized HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    /**
     * POST，结果解析成 classObj，回调 onReceiveMsg(Object)
     */
    public void postEntity(Class classObj, RequestParams params, JsonInterface jsonInterface) {
        iscancle = x.http().post(params, new ParseCallback(jsonInterface, classObj));
    }

    /**
     * POST，结果解析成 postEntity 的类，回调 onReceiveMsg(Object, status)
     */
    public void postEntity(PostEntity postEntity) {
        iscancle = x.http().post(postEntity.getParams(), new StatusCallback(postEntity, postEntity.getClassObj()));
    }

    /**
     * 带 Context 的 PostEntity 的 POST，与 postEntity 相同
     */
    public void newPostEntity(PostEntity postEntity) {
        postEntity(postEntity);
    }

    /**
     * POST，不解析：回调 onReceiveMsg(String json, status)，由调用方自己解析
     */
    public void strPostEntity(PostEntity postEntity) {
        iscancle = x.http().post(postEntity.getParams(), new StatusCallback(postEntity, null));
    }

    /**
     * GET url，结果解析成 classObj，回调 onReceiveMsg(Object)
     */
    public void getEntity(Class classObj, JsonInterface jsonInterface, String url) {
        iscancle = x.http().get(new RequestParams(url), new ParseCallback(jsonInterface, classObj));
    }

    /**
     * GET getEntity 的 url，结果解析成它的类，回调 onReceiveMsg(Object, status)
     */
    public void getEntity(GetEntity getEntity) {
        iscancle = x.http().get(new RequestParams(getEntity.getUrl()), new StatusCallback(getEntity, getEntity.getClassObj()));
    }

    private class ParseCallback implements Callback.CommonCallback<String> {
        private JsonInterface jsonInterface;
        private Class classObj;

        ParseCallback(JsonInterface jsonInterface, Class classObj) {
            this.jsonInterface = jsonInterface;
            this.classObj = classObj;
        }

        @Override
        public void onSuccess(String result) {
            Object data;
            try {
                data = gson.fromJson(result, classObj);
            } catch (RuntimeException e) {
                jsonInterface.onError(e);
                return;
            }
            jsonInterface.onReceiveMsg(data);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            jsonInterface.onError(ex);
        }

        @Override
        public void onCancelled(CancelledException cex) {
            jsonInterface.onCancelled(cex);
        }

        @Override
        public void onFinished() {
            jsonInterface.onFinished();
        }
    }

    private class StatusCallback implements Callback.CommonCallback<String> {
        private HttpBaseEntity entity;
        private Class classObj;

        /**
         * classObj 为 null 时把原始字符串交给调用方
         */
        StatusCallback(HttpBaseEntity entity, Class classObj) {
            this.entity = entity;
            this.classObj = classObj;
        }

        @Override
        public void onSuccess(String result) {
            Object data = result;
            if (classObj != null) {
                try {
                    data = gson.fromJson(result, classObj);
                } catch (RuntimeException e) {
                    entity.getJsonInterface().onError(e, entity.getStatus());
                    return;
                }
            }
            entity.getJsonInterface().onReceiveMsg(data, entity.getStatus());
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            entity.getJsonInterface().onError(ex, entity.getStatus());
        }

        @Override
        public void onCancelled(CancelledException cex) {
            entity.getJsonInterface().onCancelled(cex);
        }

        @Override
        public void onFinished() {
            entity.getJsonInterface().onFinished();
        }
    }
}
