package com.belviro.android.mall.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belviro.beidou.R;

/**
 * 扫描结果：二维码里不是链接的文字（"result"）
 */
public class CaptureResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_result);
        ((TextView) findViewById(R.id.top_tv)).setText("扫描结果");
        ((TextView) findViewById(R.id.tv_result)).setText(getIntent().getStringExtra("result"));
        findViewById(R.id.ly_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
