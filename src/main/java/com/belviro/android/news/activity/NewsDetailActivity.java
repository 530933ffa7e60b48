package com.belviro.android.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.beidou.R;

/**
 * 资讯详情：显示调用者给的资讯（infoId、type），即 INFO_DETAIL 的 loadInfo 页面；
 * 云终端动态的资讯带着自己的地址 termianl_url
 */
public class NewsDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = intent.getStringExtra("termianl_url");
        if (url == null || url.isEmpty()) {
            url = MyApplication.INFO_DETAIL + "/phone/loadInfo.vhtm?infoId=" + intent.getStringExtra("infoId")
                    + "&type=" + intent.getStringExtra("type");
        }
        showPage(this, intent.getStringExtra("newsTitle"), url);
    }

    /**
     * 在 activity 里显示标题栏（返回、标题）和打开 url 的网页
     */
    public static void showPage(final Activity activity, String title, String url) {
        activity.setContentView(R.layout.activity_news_web);
        ((TextView) activity.findViewById(R.id.tv_web_title)).setText(title);
        activity.findViewById(R.id.iv_web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        WebView webView = (WebView) activity.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // 页面里的链接仍在本页面打开
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
