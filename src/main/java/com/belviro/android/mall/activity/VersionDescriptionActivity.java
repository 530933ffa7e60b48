package com.belviro.android.mall.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belviro.beidou.R;

/**
 * 新版本介绍：显示"关于"页面传来的版本说明（"VersonDescribe"）
 */
public class VersionDescriptionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_description);
        ((TextView) findViewById(R.id.top_tv)).setText("版本介绍");
        ((TextView) findViewById(R.id.tv_description)).setText(getIntent().getStringExtra("VersonDescribe"));
        findViewById(R.id.ly_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
