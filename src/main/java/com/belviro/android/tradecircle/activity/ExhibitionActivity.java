package com.belviro.android.tradecircle.activity;

import android.app.Activity;
import android.os.Bundle;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.news.activity.NewsDetailActivity;

/**
 * 展会：打开商圈（展会）网站的首页
 */
public class ExhibitionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NewsDetailActivity.showPage(this, "展会", MyApplication.EXHIBATION_HOST + "/index.htm");
    }
}
