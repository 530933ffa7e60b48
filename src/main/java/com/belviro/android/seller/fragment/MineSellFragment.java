package com.belviro.android.seller.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.activity.MainMarketActivity;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.entity.Orders.MyOrderList;
import com.belviro.android.seller.activity.SellerOrderDetailActivity;
import com.belviro.android.seller.activity.SellerWishActivity;
import com.belviro.beidou.R;

import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 卖家中心：本店的订单（点开处理：发货、不接单、确认送达），求购信息
 */
public class MineSellFragment extends BaseFragment {
    private static final int ORDER_DETAIL = 1;
    private View view;
    private List<MyOrderList.Order> orders = new ArrayList<>();
    private List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View initViews() {
        if (view != null) {
            return view;
        }
        view = View.inflate(mActivity, R.layout.seller_fragment_mine, null);
        view.findViewById(R.id.tv_seller_wish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, SellerWishActivity.class));
            }
        });
        ListView lvOrders = (ListView) view.findViewById(R.id.lv_orders);
        adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, rows);
        lvOrders.setAdapter(adapter);
        lvOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(mActivity, SellerOrderDetailActivity.class);
                intent.putExtra("orderId", orders.get(position).getOrderId());
                startActivityForResult(intent, ORDER_DETAIL);
            }
        });
        if (getUserVisibleHint()) {
            getOrders();
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 切换成卖家后显示这一页时刷新订单
        if (isVisibleToUser && view != null) {
            getOrders();
        }
    }

    public void getOrders() {
        RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/orders/sellerOrders");
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("storeId", ((MainMarketActivity) mActivity).getStoreId());
        HttpUtils.getInstance().postEntity(new PostEntity(this, 0, MyOrderList.class, params));
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        orders.clear();
        rows.clear();
        List<MyOrderList.Order> list = ((MyOrderList) t).getResInfo();
        if (list != null) {
            for (MyOrderList.Order order : list) {
                orders.add(order);
                rows.add("订单编号：" + order.getCode() + "(" + order.getOrderStateName() + ")  ￥" + order.getTotalPrice());
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 订单状态改了，重新取订单
        if (requestCode == ORDER_DETAIL && resultCode == Activity.RESULT_OK) {
            getOrders();
        }
    }
}
