package com.belviro.android.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.hmt.util.NetworkUtils;
import com.belviro.beidou.R;

/**
 * 对话框样式的提示页。
 * dialogType "oneBt"：一个确定按钮（被踢出、推送登出、时间不准）；带 "correcttime" 时确定打开系统时间设置。
 * dialogType "twoBt"：断线提示，submit 按钮重新连接，cancel 按钮关闭。
 */
public class DialogActivity extends Activity implements View.OnClickListener {
    // 当前显示的对话框及其类型，重连成功时关闭断线提示用
    public static DialogActivity dialogActivity;
    public static String dialogType;

    private boolean correctTime;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        dialogActivity = this;
        Intent intent = getIntent();
        type = intent.getStringExtra("dialogType");
        dialogType = type;
        correctTime = intent.getStringExtra("correcttime") != null;
        ((TextView) findViewById(R.id.dialog_title)).setText(intent.getStringExtra("title"));
        ((TextView) findViewById(R.id.dialog_content)).setText(intent.getStringExtra("content"));
        TextView submit = (TextView) findViewById(R.id.dialog_submit);
        TextView cancel = (TextView) findViewById(R.id.dialog_cancel);
        if ("twoBt".equals(dialogType)) {
            submit.setText(intent.getStringExtra("submit"));
            cancel.setText(intent.getStringExtra("cancel"));
            cancel.setOnClickListener(this);
        } else {
            cancel.setVisibility(View.GONE);
        }
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_submit) {
            if ("twoBt".equals(type)) {
                // 重新连接
                NetworkUtils.reConnect(this);
            } else if (correctTime) {
                // 校准系统时间
                startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if ("twoBt".equals(type)) {
            // 断线提示关闭后，下次掉线可以再提示
            HomeActivity.dialogIsShow = false;
        }
        if (dialogActivity == this) {
            dialogActivity = null;
        }
    }
}
