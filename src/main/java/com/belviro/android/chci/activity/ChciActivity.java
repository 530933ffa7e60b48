package com.belviro.android.chci.activity;

import android.app.Activity;
import android.os.Bundle;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.news.activity.NewsDetailActivity;

/**
 * CHCI（云终端）：打开 CHCI 手机站的首页
 */
public class ChciActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NewsDetailActivity.showPage(this, "CHCI", MyApplication.CHCI_MOBILE_HOST + "/index.htm");
    }
}
