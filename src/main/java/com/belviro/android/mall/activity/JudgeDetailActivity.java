package com.belviro.android.mall.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.entity.JudgeGoodsEntity;
import com.belviro.android.mall.entity.JudgeProductEntity;
import com.belviro.android.mall.entity.JudgeProductResInfo;
import com.belviro.beidou.R;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 一件已评价商品（"judgeGoodsEntity"）的评价：评分和评论
 */
public class JudgeDetailActivity extends BaseActivity {
    private RatingBar ratingBar;
    private TextView tvComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_judge_detail);
        ((TextView) findViewById(R.id.top_tv)).setText("评价详情");
        findViewById(R.id.ly_back).setOnClickListener(this);
        ratingBar = (RatingBar) findViewById(R.id.judge_number);
        tvComment = (TextView) findViewById(R.id.tv_comment);
        JudgeGoodsEntity judgeGoodsEntity = (JudgeGoodsEntity) getIntent().getSerializableExtra("judgeGoodsEntity");
        ((TextView) findViewById(R.id.tv_product_name)).setText(judgeGoodsEntity.getProductName());
        x.image().bind((ImageView) findViewById(R.id.goods_pic), judgeGoodsEntity.getSnapshotImg());
        RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/comment/productComment");
        params.addBodyParameter("orderItemId", judgeGoodsEntity.getId());
        HttpUtils.getInstance().postEntity(new PostEntity(this, 0, JudgeProductEntity.class, params));
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        JudgeProductResInfo resInfo = ((JudgeProductEntity) t).getResInfo();
        if (resInfo != null) {
            ratingBar.setRating(Integer.valueOf(resInfo.getScore()));
            tvComment.setText(resInfo.getContent());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ly_back) {
            finish();
        }
    }
}
