package com.belviro.android.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.belviro.beidou.R;

/**
 * 显示应用的下载二维码，供别人扫码下载。
 */
public class DownLoadCodeActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_load_code);
        findViewById(R.id.ly_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
