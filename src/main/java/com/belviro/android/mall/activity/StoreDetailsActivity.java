package com.belviro.android.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.adapter.AccurateCountAdapter;
import com.belviro.android.mall.entity.MoreProductList;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.beidou.R;

import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺页：店铺（"storeId"）的商品，"更多"分页查看全部
 */
public class StoreDetailsActivity extends BaseActivity {
    private String storeId;
    private TextView tvTop;
    private List<ProductInfo> list = new ArrayList<>();
    private AccurateCountAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_details);
        storeId = getIntent().getStringExtra("storeId");
        tvTop = (TextView) findViewById(R.id.top_tv);
        tvTop.setText("店铺");
        findViewById(R.id.ly_back).setOnClickListener(this);
        findViewById(R.id.tv_more).setOnClickListener(this);
        GridView gvProducts = (GridView) findViewById(R.id.gv_products);
        adapter = new AccurateCountAdapter(this, list);
        gvProducts.setAdapter(adapter);
        gvProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(StoreDetailsActivity.this, GoodsDetailActivity.class);
                intent.putExtra("productInfo", list.get(position));
                startActivity(intent);
            }
        });
        RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/product/storeProductList");
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("areaLayer", MyApplication.instance.getMallAreaEntity().getLayer());
        params.addBodyParameter("storeId", storeId);
        params.addBodyParameter("pageNo", "1");
        params.addBodyParameter("pageSize", "12");
        HttpUtils.getInstance().postEntity(new PostEntity(this, 0, MoreProductList.class, params));
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        MoreProductList.ProductWithPage page = ((MoreProductList) t).getResInfo();
        if (page == null || page.getList() == null) {
            return;
        }
        list.clear();
        list.addAll(page.getList());
        if (!list.isEmpty() && list.get(0).getStoreName() != null) {
            tvTop.setText(list.get(0).getStoreName());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_back:
                finish();
                break;
            case R.id.tv_more:
                Intent intent = new Intent(this, AccurateCountActivity.class);
                intent.putExtra("storeId", storeId);
                startActivity(intent);
                break;
        }
    }
}
