package com.belviro.android.mall.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.mall.entity.WishList;
import com.belviro.beidou.R;

import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 心愿单：我发布的求购（带卖家的回复），发布新的求购
 */
public class MyWishListActivity extends BaseActivity {
    private static final int LIST = 0;
    private static final int ADD = 1;
    private EditText edTitle;
    private EditText edContent;
    private List<WishList.Wish> wishes = new ArrayList<>();
    private ArrayAdapter<WishList.Wish> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wish_list);
        findViewById(R.id.ly_back).setOnClickListener(this);
        findViewById(R.id.bt_submit).setOnClickListener(this);
        edTitle = (EditText) findViewById(R.id.ed_title);
        edContent = (EditText) findViewById(R.id.ed_content);
        ListView lvWish = (ListView) findViewById(R.id.lv_wish);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, wishes);
        lvWish.setAdapter(adapter);
        getWishes();
    }

    private void getWishes() {
        RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/wish/myWishList");
        params.addQueryStringParameter("wd", "xUtils");
        HttpUtils.getInstance().postEntity(new PostEntity(this, LIST, WishList.class, params));
    }

    private void addWish() {
        String title = edTitle.getText().toString().trim();
        String content = edContent.getText().toString().trim();
        if (title.isEmpty() || content.isEmpty()) {
            Toast.makeText(this, "请填写求购的商品和说明", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/wish/addWish");
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("title", title);
        params.addBodyParameter("content", content);
        params.addBodyParameter("areaLayer", MyApplication.instance.getMallAreaEntity().getLayer());
        HttpUtils.getInstance().postEntity(new PostEntity(this, ADD, MallBaseData.class, params));
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        if (status == ADD) {
            MallBaseData data = (MallBaseData) t;
            if (data.getState() == 0) {
                Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
                edTitle.setText("");
                edContent.setText("");
                getWishes();
            } else {
                Toast.makeText(this, "" + data.getStateInfo(), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        wishes.clear();
        List<WishList.Wish> list = ((WishList) t).getResInfo();
        if (list != null) {
            wishes.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_back:
                finish();
                break;
            case R.id.bt_submit:
                addWish();
                break;
        }
    }
}
