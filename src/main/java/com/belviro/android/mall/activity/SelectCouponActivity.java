package com.belviro.android.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.mall.entity.Coupon;
import com.belviro.beidou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择店铺（"storeId"）的优惠券（"coupons"），选中后带 "coupon" 和 "storeId" 返回
 */
public class SelectCouponActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_coupon);
        ((TextView) findViewById(R.id.top_tv)).setText("选择优惠券");
        findViewById(R.id.ly_back).setOnClickListener(this);
        final ArrayList<Coupon> coupons = (ArrayList<Coupon>) getIntent().getSerializableExtra("coupons");
        List<String> rows = new ArrayList<>();
        for (Coupon coupon : coupons) {
            rows.add("店铺满" + coupon.getUseCondition() + "减" + coupon.getUsePrice());
        }
        ListView lvCoupon = (ListView) findViewById(R.id.lv_coupon);
        lvCoupon.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        lvCoupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("coupon", coupons.get(position));
                data.putExtra("storeId", getIntent().getStringExtra("storeId"));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ly_back) {
            finish();
        }
    }
}
