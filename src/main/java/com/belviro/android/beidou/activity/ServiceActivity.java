package com.belviro.android.beidou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.beidou.R;

/**
 * 服务：志愿者列表和申请成为志愿者（申请需要登录）
 */
public class ServiceActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_service);
        findViewById(R.id.iv_service_back).setOnClickListener(this);
        findViewById(R.id.rl_service_volunteer).setOnClickListener(this);
        findViewById(R.id.rl_service_apply).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_service_back:
                finish();
                break;
            case R.id.rl_service_volunteer:
                startActivity(new Intent(this, VolunteerActivity.class));
                break;
            case R.id.rl_service_apply:
                if (MyApplication.instance.isLogin) {
                    startActivity(new Intent(this, ApplyVolunteerActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }
}
