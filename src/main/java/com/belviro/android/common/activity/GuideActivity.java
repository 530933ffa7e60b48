package com.belviro.android.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.belviro.android.beidou.activity.MainActivity;
import com.belviro.beidou.R;

/**
 * 首次进入的引导页。点"立即体验"后在 my_pref 里记下已看过引导（SplashActivity 据此不再打开本页），
 * 带着启动参数进入主界面。
 */
public class GuideActivity extends Activity implements View.OnClickListener {
    // 与 SplashActivity 相同的偏好设置文件和 Key
    private static final String SHAREDPREFERENCES_NAME = "my_pref";
    private static final String KEY_GUIDE_ACTIVITY = "guide_activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.start_now).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        SharedPreferences sp = getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_GUIDE_ACTIVITY, "false").commit();
        Intent intent = new Intent(this, MainActivity.class);
        // SplashActivity 传来的 startEnttiy 原样交给主界面
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
