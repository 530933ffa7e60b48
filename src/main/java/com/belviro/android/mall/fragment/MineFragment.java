package com.belviro.android.mall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.activity.GoodsJudgeActivity;
import com.belviro.android.mall.activity.MyWishListActivity;
import com.belviro.android.mall.activity.ReceiptAddressActivity;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.entity.JudgeGoodsEntity;
import com.belviro.android.mall.entity.Orders.MyOrderList;
import com.belviro.beidou.R;

import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 买家中心：我的订单（每行一件商品，已送达或已完成的可评价），心愿单，收货地址
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    private static final int JUDGE = 1;
    private View view;
    private TextView tvUserName;
    /**
     * 每行一件商品：它所在的订单和它本身
     */
    private List<MyOrderList.Order> rowOrders = new ArrayList<>();
    private List<JudgeGoodsEntity> rowItems = new ArrayList<>();
    private OrderAdapter adapter;

    @Override
    public View initViews() {
        if (view != null) {
            return view;
        }
        view = View.inflate(mActivity, R.layout.mall_fragment_mine, null);
        tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
        view.findViewById(R.id.tv_wish_list).setOnClickListener(this);
        view.findViewById(R.id.tv_receipt_address).setOnClickListener(this);
        ListView lvOrders = (ListView) view.findViewById(R.id.lv_orders);
        adapter = new OrderAdapter();
        lvOrders.setAdapter(adapter);
        if (getUserVisibleHint()) {
            getOrders();
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 切到这一页（此时已登录）时刷新订单
        if (isVisibleToUser && view != null) {
            getOrders();
        }
    }

    public void getOrders() {
        tvUserName.setText(MyApplication.instance.getCurrentUser().getName());
        RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/orders/myOrders");
        params.addQueryStringParameter("wd", "xUtils");
        HttpUtils.getInstance().postEntity(new PostEntity(this, 0, MyOrderList.class, params));
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        rowOrders.clear();
        rowItems.clear();
        List<MyOrderList.Order> orders = ((MyOrderList) t).getResInfo();
        if (orders != null) {
            for (MyOrderList.Order order : orders) {
                if (order.getItems() == null) {
                    continue;
                }
                for (JudgeGoodsEntity item : order.getItems()) {
                    rowOrders.add(order);
                    rowItems.add(item);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 评价成功：刷新订单，再打开评价页给的评价详情（JudgeDetailActivity）
        if (requestCode == JUDGE && resultCode == Activity.RESULT_OK) {
            getOrders();
            startActivity(data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_wish_list) {
            startActivity(new Intent(mActivity, MyWishListActivity.class));
        } else if (v.getId() == R.id.tv_receipt_address) {
            startActivity(new Intent(mActivity, ReceiptAddressActivity.class));
        }
    }

    /**
     * 已送达、已完成、已评价的订单可以评价或查看评价
     */
    private boolean canJudge(MyOrderList.Order order) {
        String state = order.getOrderState();
        return "GOODSARRIVE".equals(state) || "RECEIVED".equals(state) || "COMMENT".equals(state);
    }

    class OrderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rowItems.size();
        }

        @Override
        public Object getItem(int position) {
            return rowItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.mall_order_item, null);
            }
            MyOrderList.Order order = rowOrders.get(position);
            final JudgeGoodsEntity item = rowItems.get(position);
            ((TextView) convertView.findViewById(R.id.tv_order_code)).setText(
                    "订单编号：" + order.getCode() + "(" + order.getOrderStateName() + ")");
            ((TextView) convertView.findViewById(R.id.tv_product_name)).setText(item.getProductName());
            TextView tvJudge = (TextView) convertView.findViewById(R.id.tv_judge);
            tvJudge.setVisibility(canJudge(order) ? View.VISIBLE : View.GONE);
            tvJudge.setText("1".equals(item.getCommentStatus()) ? "查看评价" : "评价");
            tvJudge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, GoodsJudgeActivity.class);
                    intent.putExtra("goods_detail", item);
                    startActivityForResult(intent, JUDGE);
                }
            });
            return convertView;
        }
    }
}
