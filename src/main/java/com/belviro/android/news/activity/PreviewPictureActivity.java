package com.belviro.android.news.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belviro.beidou.R;
import com.bumptech.glide.Glide;

/**
 * 预览要发布的图片（本地文件 PREVIEW 或网络地址 url）；点"删除"以 RESULT_OK 返回，调用者就去掉这张图片
 */
public class PreviewPictureActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_picture);
        String path = getIntent().getStringExtra("PREVIEW");
        Glide.with(this).load(path != null ? path : getIntent().getStringExtra("url"))
                .into((ImageView) findViewById(R.id.iv_preview));
        findViewById(R.id.iv_preview_back).setOnClickListener(this);
        findViewById(R.id.tv_preview_delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_preview_delete) {
            setResult(RESULT_OK);
        }
        finish();
    }
}
