package com.belviro.android.beidou.http;

import com.google.gson.Gson;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 北斗接口的POST请求：参数作为表单字段发出，应答(JSON)按回调的类型解析，回调在主线程
 */
public class HttpManager {

    private static HttpManager instance;
    private final Gson gson = new Gson();

    private HttpManager() {
    }

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public <T> void post(String url, Map<String, String> params, final BaseCallBack<T> callBack) {
        RequestParams requestParams = new RequestParams(url);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            requestParams.addBodyParameter(entry.getKey(), entry.getValue());
        }
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // 解析或回调中抛出的异常由xUtils转到onError
                T t = gson.fromJson(result, callBack.mType);
                callBack.onSuccess(t);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                int code = ex instanceof HttpException ? ((HttpException) ex).getCode() : -1;
                callBack.onFailure(code, ex instanceof Exception ? (Exception) ex : new Exception(ex));
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
