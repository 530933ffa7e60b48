package com.belviro.android.common.util;

import android.app.Activity;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.RegegistEntity;
import com.belviro.android.mall.utils.ToastTools;
import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 请求服务器给手机号发送短信验证码，结果通过 VertifycodeFinish 告诉调用方
 */
public class VertifyCodeUtil {

    private VertifycodeFinish vertifycodeFinish;

    public void setVertifycodeFinish(VertifycodeFinish vertifycodeFinish) {
        this.vertifycodeFinish = vertifycodeFinish;
    }

    public void getVertifyCode(final Activity activity, String phoneNumber) {
        RequestParams params = new RequestParams(MyApplication.LOGIN_HOST + "/sendIdentifyCode.do");
        params.addBodyParameter("phoneNumber", phoneNumber);
        params.setConnectTimeout(8000);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                RegegistEntity entity = new Gson().fromJson(result, RegegistEntity.class);
                boolean isGet = entity != null && entity.isResult();
                if (!isGet) {
                    ToastTools.show(activity, entity != null && entity.getValidResult() != null
                            ? entity.getValidResult() : "验证码发送失败");
                }
                finish(isGet);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastTools.show(activity);
                finish(false);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                finish(false);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void finish(boolean isGet) {
        if (vertifycodeFinish != null) {
            vertifycodeFinish.getCodeFinish(isGet);
        }
    }

    public interface VertifycodeFinish {
        void getCodeFinish(boolean isGet);
    }
}
