package com.belviro.android.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.adapter.AccurateCountAdapter;
import com.belviro.android.mall.entity.MoreProductList;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.android.mall.entity.StoreList;
import com.belviro.beidou.R;

import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索本地区的商品或店铺："pageType" 为 "store" 时搜店铺，否则搜商品
 */
public class SearchActivity extends BaseActivity {
    private static final int PRODUCT = 0;
    private static final int STORE = 1;
    private boolean isStore;
    private EditText edKeyword;
    private List<ProductInfo> products = new ArrayList<>();
    private List<StoreList.Store> stores = new ArrayList<>();
    private AccurateCountAdapter productAdapter;
    private ArrayAdapter<StoreList.Store> storeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_search);
        isStore = "store".equals(getIntent().getStringExtra("pageType"));
        edKeyword = (EditText) findViewById(R.id.ed_keyword);
        edKeyword.setHint(isStore ? "搜索店铺" : "搜索商品");
        findViewById(R.id.ly_back).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        GridView gvProducts = (GridView) findViewById(R.id.gv_products);
        ListView lvStores = (ListView) findViewById(R.id.lv_stores);
        if (isStore) {
            gvProducts.setVisibility(View.GONE);
            storeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, stores);
            lvStores.setAdapter(storeAdapter);
            lvStores.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(SearchActivity.this, StoreDetailsActivity.class);
                    intent.putExtra("storeId", "" + stores.get(position).getStoreId());
                    startActivity(intent);
                }
            });
        } else {
            lvStores.setVisibility(View.GONE);
            productAdapter = new AccurateCountAdapter(this, products);
            gvProducts.setAdapter(productAdapter);
            gvProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(SearchActivity.this, GoodsDetailActivity.class);
                    intent.putExtra("productInfo", products.get(position));
                    startActivity(intent);
                }
            });
        }
    }

    private void search() {
        String keyword = edKeyword.getText().toString().trim();
        if (keyword.isEmpty()) {
            Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
            return;
        }
        String path = isStore ? "/store/areaStoreList" : "/product/moreProductList";
        RequestParams params = new RequestParams(MyApplication.MALL_HOST + path);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("areaLayer", MyApplication.instance.getMallAreaEntity().getLayer());
        params.addBodyParameter("keyword", keyword);
        params.addBodyParameter("pageNo", "1");
        params.addBodyParameter("pageSize", "50");
        if (isStore) {
            HttpUtils.getInstance().postEntity(new PostEntity(this, STORE, StoreList.class, params));
        } else {
            HttpUtils.getInstance().postEntity(new PostEntity(this, PRODUCT, MoreProductList.class, params));
        }
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        if (status == STORE) {
            stores.clear();
            List<StoreList.Store> list = ((StoreList) t).getResInfo();
            if (list != null) {
                stores.addAll(list);
            }
            storeAdapter.notifyDataSetChanged();
        } else {
            products.clear();
            MoreProductList.ProductWithPage page = ((MoreProductList) t).getResInfo();
            if (page != null && page.getList() != null) {
                products.addAll(page.getList());
            }
            productAdapter.notifyDataSetChanged();
        }
        if (stores.isEmpty() && products.isEmpty()) {
            Toast.makeText(this, "没有找到相关内容", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_back:
                finish();
                break;
            case R.id.tv_search:
                search();
                break;
        }
    }
}
