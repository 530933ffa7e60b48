package com.belviro.android.common.tool;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.StartEnttiy;
import com.belviro.android.mall.activity.MainMarketActivity;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.mall.utils.ToastTools;
import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

/**
 * 从链接启动应用后要做的事
 */
public class StartTools {

    /**
     * "addShopcar"：把链接参数里的商品（pid、storeId、sku、amount）加入购物车，成功后打开购物车
     */
    public static void startAddShopcarActivity(StartEnttiy startEnttiy, final Activity activity) {
        Map<String, Object> params = startEnttiy.parsParams();
        String pid = (String) params.get("pid");
        if (pid == null) {
            ToastTools.show(activity, "输入参数不能为空");
            return;
        }
        String amount = (String) params.get("amount");
        RequestParams requestParams = new RequestParams(MyApplication.MALL_HOST + "/buyCart/addCart");
        requestParams.addQueryStringParameter("wd", "xUtils");
        requestParams.addBodyParameter("productId", pid);
        requestParams.addBodyParameter("storeId", (String) params.get("storeId"));
        requestParams.addBodyParameter("sku", (String) params.get("sku"));
        requestParams.addBodyParameter("amount", amount == null ? "1" : amount);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                MallBaseData data = new Gson().fromJson(result, MallBaseData.class);
                if (data.getState() == 0) {
                    Intent intent = new Intent(activity, MainMarketActivity.class);
                    intent.putExtra("pageNum", MainMarketActivity.CART);
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity, "" + data.getStateInfo(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastTools.show(activity);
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
