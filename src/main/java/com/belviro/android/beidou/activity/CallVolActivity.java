package com.belviro.android.beidou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belviro.android.beidou.entity.MessageEvent;
import com.belviro.android.beidou.entity.VolacceptRequestEntity;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.beidou.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 呼救：把自己的位置发给北斗服务器，由它通知附近的志愿者；等到有人响应（ReceiveHelp打开）时关闭。
 * 未登录时转到登录页面。
 */
public class CallVolActivity extends Activity {

    private String callUrl = MyApplication.BEIDOU + "/callEmergency.do";
    private TextView mTvState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (!MyApplication.instance.isLogin) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_call_vol);
        mTvState = (TextView) findViewById(R.id.tv_callvol_state);
        Button cancel = (Button) findViewById(R.id.btn_callvol_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        EventBus.getDefault().register(this);
        callForHelp();
    }

    private void callForHelp() {
        RequestParams params = new RequestParams(callUrl);
        params.setMultipart(true);
        params.addBodyParameter("longitude", "" + MyApplication.instance.getLongitude());
        params.addBodyParameter("latitude", "" + MyApplication.instance.getLatitude());
        params.addBodyParameter("detailAddress", MyApplication.instance.getAddress());
        if (MyApplication.instance.getTicketKey() != null) {
            params.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                VolacceptRequestEntity entity = new Gson().fromJson(result, VolacceptRequestEntity.class);
                if (entity.getState() == 0) {
                    mTvState.setText("已向附近的志愿者发出求助，请等待回应");
                } else {
                    mTvState.setText(entity.getStateInfo());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mTvState.setText("呼救失败，请检查网络后重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /** 有志愿者响应了呼救 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MessageEvent event) {
        if (event.mParams != null && "receive_help".equals(event.mParams.title)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
