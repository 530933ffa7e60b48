package com.belviro.android.mall.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.mall.entity.Orders.OrderPayEntity;
import com.belviro.android.mall.utils.NumFormatUtils;
import com.belviro.beidou.R;

import org.xutils.http.RequestParams;

/**
 * 订单支付：显示提交成功的订单（"orderPayEntity"）和应付金额，付款由支付服务答复
 */
public class OrderPayActivity extends BaseActivity {
    private OrderPayEntity.ResInfo resInfo;
    private TextView tvPayState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay);
        ((TextView) findViewById(R.id.top_tv)).setText("订单支付");
        findViewById(R.id.ly_back).setOnClickListener(this);
        findViewById(R.id.bt_pay).setOnClickListener(this);
        tvPayState = (TextView) findViewById(R.id.tv_pay_state);
        resInfo = ((OrderPayEntity) getIntent().getSerializableExtra("orderPayEntity")).getResInfo();
        ((TextView) findViewById(R.id.tv_should_pay)).setText("￥" + NumFormatUtils.convertFileSize(resInfo.getTotalPrice()));
        tvPayState.setText("待支付");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_back:
                finish();
                break;
            case R.id.bt_pay:
                RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/orders/payOrder");
                params.addQueryStringParameter("wd", "xUtils");
                params.addBodyParameter("orderIds", resInfo.getOrderIds());
                params.addBodyParameter("SSOID", MyApplication.instance.getTicketKey());
                HttpUtils.getInstance().postEntity(new PostEntity(this, 0, MallBaseData.class, params));
                break;
        }
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        MallBaseData data = (MallBaseData) t;
        if (data.getState() == 0) {
            tvPayState.setText("已支付");
            Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "" + data.getStateInfo(), Toast.LENGTH_SHORT).show();
        }
    }
}
