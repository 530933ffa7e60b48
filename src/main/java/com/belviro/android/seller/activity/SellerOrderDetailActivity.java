/*
 * Shows one order to the seller and lets them act on it. onCreate binds the views and requests the
 * detail for the orderId extra, and onReceiveMsg hands the status-0 reply to resetView, which
 * fills the screen and then calls setButtonEvent to offer actions for the order's state.
 * Delivering, cancelling and confirming arrival all go through changOrderState, which passes its
 * toState value (1, 2 or 3) to PostEntity where getOrderDetail passes 0; these are the status
 * values onReceiveMsg branches on. On success the new state is put into the launching intent as
 * the result and the screen closes. Cancelling first loads a reason list into a popup, and one
 * reason must be picked before confirming.
 */
package com.belviro.android.seller.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.TextSpanColorUtils;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.PopupWindowUtils;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.mall.entity.Orders.OrderReasonEntity;
import com.belviro.android.mall.view.ExpandListview;
import com.belviro.android.seller.entity.SellerOrderDetailEntivity;
import com.belviro.beidou.R;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SellerOrderDetailActivity extends BaseActivity {


    private ImageView ivPayCert;
    /**
     * Order-state codes: resetView and setButtonEvent compare orders.getOrderState() with these,
     * and onReceiveMsg returns DELIVERED, REJECTORDER or GOODSARRIVE to the caller as the
     * "orderState" extra.
     */
    public static final String WAITCONFIRM = "WAITCONFIRM"; // 未接单订单
    public static final String REJECTORDER = "REJECTORDER"; // 已取消订单(不接单)
    public static final String WAITDELIVER = "WAITDELIVER"; // 已接单订单
    public static final String REJECTGOODS = "REJECTGOODS"; // 取消订单
    public static final String DELIVERED = "DELIVERED"; // 已发货(有物流信息)
    public static final String GOODSARRIVE = "GOODSARRIVE"; // 物品已送达
    public static final String RECEIVED = "RECEIVED"; // 已完成(待评论)
    public static final String CANCEL = "CANCEL"; // 已取消(无需处理)
    public static final String COMMENT = "COMMENT"; // 已评论(交易成功)
    public static final String NOPAY = "NOPAY"; // 待支付 NOPAY
    /**
     * Payment-way codes compared with orders.getPayableWay() in resetView.
     */
    private static final String ALIPAY = "ALIPAY";
    private static final String WECHAT = "WECHAT";
    private static final String COD = "COD";
    private TextView tvOrderCode;
    private TextView tvCreateTime;
    private TextView tvRecipient;
    private TextView tvMobile;
    private TextView tvAddress;
    private TextView tvMessage;
    private TextView tvTotalPrice;
    private TextView tvProductPrice;
    private TextView tvDeliveFee;
    private TextView tvCouponPrice;
    private ImageView ivPayMode;
    private TextView tvPayMode;
    private TextView tvAccount;
    private TextView tvPayTime;
    private TextView tvBuyerName;
    private LinearLayout lyPaymentInfo;
    private LinearLayout lyPayInfo;
    private ExpandListview exListView;
    private TextView tvMightPay;
    private Button button1;
    private Button button2;
    private ListView pupList;
    private TextView topTv;
    private LinearLayout lyBack;
    private PopupWindow popupWindow;
    private TextView tvConfirm;
    private TextView tvCancel;
    private List<OrderReasonEntity.Reason> listCancelReasons;
    /**
     * Id of the cancel reason picked in the popup; -1 means none is picked, and cancelOrder
     * refuses to send then. It is set together with cancelReaseon by the list click, and both are
     * reset together.
     */
    private int selectId = -1;
    private String cancelReaseon = "";
    /**
     * Read from the launching intent's "orderId" extra, -1 when the extra is absent, and sent as a
     * string in the detail and state-change requests.
     */
    private int orderId;
    /**
     * Popup content for cancel reasons, inflated once in onCreate and reused each time rejectOrder
     * shows the popup, so its list and buttons keep the listeners set most recently.
     */
    private View orderPup;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_order_detail);
        tvOrderCode = (TextView) findViewById(R.id.tv_order_code);
        tvCreateTime = (TextView) findViewById(R.id.tv_crate_time);
        tvRecipient = (TextView) findViewById(R.id.tv_recipients);
        tvMobile = (TextView) findViewById(R.id.tv_mobile);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
        tvProductPrice = (TextView) findViewById(R.id.tv_product_price);
        tvDeliveFee = (TextView) findViewById(R.id.tv_delive_fee);
        tvCouponPrice = (TextView) findViewById(R.id.tv_coupon_price);
        ivPayMode = (ImageView) findViewById(R.id.iv_pay_mode);
        tvPayMode = (TextView) findViewById(R.id.tv_pay_mode);
        tvAccount = (TextView) findViewById(R.id.tv_account);
        tvPayTime = (TextView) findViewById(R.id.tv_pay_time);
        ivPayCert = (ImageView) findViewById(R.id.iv_pay_cert);
        tvBuyerName = (TextView) findViewById(R.id.tv_buyer_name);
        lyPaymentInfo = (LinearLayout) findViewById(R.id.ly_payment_info);
        exListView = (ExpandListview) findViewById(R.id.lv_goods);
        tvMightPay = (TextView) findViewById(R.id.tv_might_pay);
        orderPup = View.inflate(this, R.layout.cancel_order_pup, null);
        tvConfirm = (TextView) orderPup.findViewById(R.id.tv_confirm);
        tvCancel = (TextView) orderPup.findViewById(R.id.tv_cancel);
        pupList = (ListView) orderPup.findViewById(R.id.lv_cancel_reason);
        button1 = (Button) findViewById(R.id.bt1);
        button2 = (Button) findViewById(R.id.bt2);
        orderId = getIntent().getIntExtra("orderId", -1);
        lyBack = (LinearLayout) findViewById(R.id.ly_back);
        topTv = (TextView) findViewById(R.id.top_tv);
        lyPayInfo = (LinearLayout) findViewById(R.id.ly_pay_info);
        topTv.setText("订单详情");

        lyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Single choice: the listener keeps the last checked CheckBox, unchecks it and checks the
        // tapped row, then copies that row's reason id and text into selectId and cancelReaseon.
        // It depends on PupListAdapter tagging each row with its PupListHolder.
        pupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public CheckBox selectedView;
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectedView != null) {
                    selectedView.setChecked(false);
                }
                PupListHolder pupListHolder = (PupListHolder) view.getTag();
                selectedView = pupListHolder.checkBox;
                selectedView.setChecked(true);
                selectId = listCancelReasons.get(position).getId();
                cancelReaseon = listCancelReasons.get(position).getReason();
            }
        });


        // Only the detail request is sent here; the text views and buttons keep their layout state
        // until onReceiveMsg gets status 0.
        getOrderDetail();
    }

    class ViewHolder {
        public TextView tvOrderCode;
        public TextView tvProductName;
        public TextView tvPrice;
        public TextView tvAmount;
        public ImageView ivCommodity;
    }

    /**
     * Rows for the order's goods; the raw list holds SellerOrderDetailEntivity.Item objects, which
     * getView casts.
     */
    class GoodsAdapter extends BaseAdapter {
        private List list;

        public GoodsAdapter(List list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SellerOrderDetailEntivity.Item item = (SellerOrderDetailEntivity.Item) list.get(position);
            ViewHolder holder;
            // A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(SellerOrderDetailActivity.this, R.layout.seller_order_detail_item, null);
                holder.tvOrderCode = (TextView) convertView.findViewById(R.id.tv_order_code);
                holder.tvProductName = (TextView) convertView.findViewById(R.id.tv_product_name);
                holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
                holder.tvAmount = (TextView) convertView.findViewById(R.id.tv_ammount);
                holder.ivCommodity = (ImageView) convertView.findViewById(R.id.iv_commodity);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvOrderCode.setText("商品编号：" + item.getProductCode());
            holder.tvProductName.setText(item.getProductName());
            holder.tvPrice.setText("￥" + item.getProductPrice());
            holder.tvAmount.setText("x" + item.getAmount());
            // The image is rebound on every call, recycled rows included, so it follows the item
            // at this position.
            x.image().bind(holder.ivCommodity, item.getSnapshotImg());
            return convertView;
        }
    }

    /**
     * Posts orderId to the detail endpoint through HttpUtils with code 0 and
     * SellerOrderDetailEntivity as the reply type. Unlike changOrderState, it shows no progress
     * dialog.
     */
    public void getOrderDetail() {
        String path = MyApplication.MALL_HOST + "/orders/orderDetailBack";
        String[] cacheKey = new String[1];
        cacheKey[0] = "status";
        RequestParams requestParams = new RequestParams(path, null, null, cacheKey);
        requestParams.addQueryStringParameter("wd", "xUtils");
        requestParams.addBodyParameter("orderId", orderId + "");
        PostEntity postEntity = new PostEntity(this, 0, SellerOrderDetailEntivity.class, requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * Sends one state change for this order. toState 1 is deliver and 3 is confirm arrival, both
     * from setButtonEvent; 2 is cancel with the chosen reason, from cancelOrder. The progress
     * dialog is shown after posting and closed in onFinished.
     */
    public void changOrderState(int toState, String cancelReason) {
        String path = MyApplication.MALL_HOST + "/orders/changeOrderState";
        RequestParams params = new RequestParams(path);
        params.addBodyParameter("orderIds", orderId + "");
        // cancelReason is null for the deliver and confirm-arrival calls.
        params.addBodyParameter("reason", cancelReason);
        params.addBodyParameter("toState", toState + "");
        params.addBodyParameter("source", "1");
        PostEntity postEntity = new PostEntity(this, toState, MallBaseData.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
        sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
        sfProgrssDialog.showCustomProgrssDialog("");
    }

    /**
     * Confirm handler of the reason popup. With no reason picked (selectId -1), it only shows a
     * toast and leaves the popup open. Otherwise it sends toState 2, and the pick is cleared only
     * when there is a popup to dismiss.
     */
    public void cancelOrder() {
        if (selectId == -1) {
            Toast.makeText(SellerOrderDetailActivity.this, "您还没选择取消订单原因", Toast.LENGTH_SHORT).show();
        } else {
            changOrderState(2, cancelReaseon);
            if (popupWindow != null) {
                popupWindow.dismiss();
                selectId = -1;
                cancelReaseon = "";
            }
        }
    }


    /**
     * Does not change the order itself. It fetches the cancel reasons with xUtils directly instead
     * of HttpUtils. Only for a non-null list does it show the popup anchored to button1 and wire
     * its confirm and cancel texts. The cancel is sent later by cancelOrder.
     */
    public void rejectOrder() {
        String path = MyApplication.MALL_HOST + "/orderRelaseReason/showReasonModel";
        RequestParams params = new RequestParams(path);
        params.addBodyParameter("source", "1");
        // The SSO ticket goes in as a query parameter only when the application holds one.
        if (MyApplication.instance.getTicketKey() != null) {
            params.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
        }
        sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
        sfProgrssDialog.showCustomProgrssDialog("");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A null getResInfo() leaves listCancelReasons null, so no popup appears and the
                // user sees only the progress dialog closing.
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                OrderReasonEntity orderReasonEntity = gson.fromJson(result, OrderReasonEntity.class);
                listCancelReasons = orderReasonEntity.getResInfo();
                if (listCancelReasons != null) {
                    popupWindow = PopupWindowUtils.popupWindow(button1, orderPup, SellerOrderDetailActivity.this);
                    // A new adapter over the list just loaded, so each opening shows the latest
                    // reasons.
                    pupList.setAdapter(new PupListAdapter());
                    tvConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelOrder();
                        }
                    });
                    // Closing without confirming discards the pick, so the next opening starts
                    // with no reason chosen.
                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectId = -1;
                            cancelReaseon = "";
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                                popupWindow = null;
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only connection and timeout failures get a message; other errors show nothing.
                if (ex instanceof ConnectException) {
                    Toast.makeText(SellerOrderDetailActivity.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
                }
                if (ex instanceof SocketTimeoutException) {
                    Toast.makeText(SellerOrderDetailActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs once the request ends, whether it succeeded or failed, so the dialog opened
                // above is closed either way.
                if (sfProgrssDialog != null) {
                    sfProgrssDialog.dismiss();
                }
            }
        });

    }

    /**
     * Picks the action buttons from the order state. WAITCONFIRM shows both: deliver sends toState
     * 1, and reject opens the reason popup. DELIVERED shows only button2, which confirms arrival
     * with toState 3. Every other state hides both buttons.
     */
    public void setButtonEvent(String orderState) {
        if (WAITCONFIRM.equals(orderState)) { // 未接单
            button1.setText("发货");
            button2.setText("不接单");
            button1.setVisibility(View.VISIBLE);
            button2.setVisibility(View.VISIBLE);
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changOrderState(1, null);
                }
            });
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rejectOrder();
                }
            });
        } else if (DELIVERED.equals(orderState)) {
            button2.setText("确认送达");
            button1.setVisibility(View.GONE);
            button2.setVisibility(View.VISIBLE);
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changOrderState(3, null);
                }
            });
        } else {
            button1.setVisibility(View.GONE);
            button2.setVisibility(View.GONE);
        }
    }

    /**
     * Expects the status-0 reply with resInfo, its contact info, orders and coupon all present.
     * items may be null, and then no goods adapter is set.
     */
    public void resetView(Object data) {
        SellerOrderDetailEntivity orderDetail = (SellerOrderDetailEntivity) data;
        SellerOrderDetailEntivity.ResInfo resInfo = orderDetail.getResInfo();
        SellerOrderDetailEntivity.ContactInfo contactInfo = resInfo.getOrdersContactInfo();
        SellerOrderDetailEntivity.Orders orders = resInfo.getOrders();
        SellerOrderDetailEntivity.Coupon coupon = resInfo.getCoupon();
        List<SellerOrderDetailEntivity.Item> items = resInfo.getItems();
        String codStr = "订单编号：" + orders.getCode();
        String content = codStr + "(" + resInfo.getOrderStateName() + ")";
        // Colours only the bracketed state name. For code "A1" and state name "X", codStr
        // "订单编号：A1" has 7 characters and content has 10, so the range 7..10 covers "(X)".
        SpannableStringBuilder builder = TextSpanColorUtils.setTextColor(content, codStr.length(), content.length(), Color.parseColor("#dd2727"));
        tvOrderCode.setText(builder);
        tvRecipient.setText(contactInfo.getRecipients());
        tvAddress.setText(contactInfo.getAddress());
        tvMobile.setText(contactInfo.getMobile());
        tvMessage.setText(orders.getNotices());
        tvTotalPrice.setText("￥" + orders.getTotalPrice());
        tvProductPrice.setText("￥" + orders.getProductPrice());
        tvDeliveFee.setText("￥" + orders.getDeliverFee());
        tvCouponPrice.setText("￥" + coupon.getUsePrice());
        tvMightPay.setText("￥" + orders.getPayableFee());
        tvBuyerName.setText(resInfo.getBuyerName());
        if (items != null) {
            GoodsAdapter goodsAdapter = new GoodsAdapter(items);
            exListView.setAdapter(goodsAdapter);
        }
        // An unpaid order hides the whole payment block; other states leave it as laid out.
        if (NOPAY.equals(orders.getOrderState())) {
            lyPaymentInfo.setVisibility(View.GONE);
        }
        String payableWay = orders.getPayableWay();
        if (ALIPAY.equals(payableWay)) {
            ivPayMode.setImageResource(R.mipmap.alipay);
            tvPayMode.setText("支付宝支付");
        } else if (WECHAT.equals(payableWay)) {
            ivPayMode.setImageResource(R.mipmap.wechat);
            tvPayMode.setText("微信支付");
        } else {
            // Any other way, including COD or a null value, is shown as cash on delivery and also
            // hides the pay-info block.
            ivPayMode.setImageResource(R.mipmap.cod);
            tvPayMode.setText("货到付款");
            lyPayInfo.setVisibility(View.GONE);
        }
        tvAccount.setText(orders.getAccount() + "");
        // Each date is formatted only when present, otherwise its view keeps the layout text.
        // Creation time uses a numeric pattern and pay time a Chinese one.
        if (orders.getCreateDate() != null) {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String payTimeStr = sf.format(orders.getCreateDate());
            tvCreateTime.setText("下单时间：" + payTimeStr);
        }
        if (orders.getPayableDate() != null) {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");
            String payTimeStr = sf.format(orders.getPayableDate());
            tvPayTime.setText(payTimeStr);
        }
        x.image().bind(ivPayCert, orders.getPayOrderImage());
        // Set last, once the view is filled, from the same order state.
        setButtonEvent(orders.getOrderState());

    }

    @Override
    public void onReceiveMsg(Object data, int status) {
        if (status == 0) {
            resetView(data);
        }
        if (status == 1) { // 发货
            MallBaseData mallBaseData = (MallBaseData) data;
            if (mallBaseData.getState() == 0) {
                Toast.makeText(this, "发货成功", Toast.LENGTH_SHORT).show();
                Intent intent = getIntent();
                intent.putExtra("orderState", DELIVERED);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
        if (status == 2) { // 取消订单
            MallBaseData mallBaseData = (MallBaseData) data;
            if (mallBaseData.getState() == 0) {
                Toast.makeText(this, "取消订单成功", Toast.LENGTH_SHORT).show();
                Intent intent = getIntent();
                intent.putExtra("orderState", REJECTORDER);
                setResult(RESULT_OK, intent);
                finish();
            }
        }

        if (status == 3) { // 确认送达
            MallBaseData mallBaseData = (MallBaseData) data;
            if (mallBaseData.getState() == 0) {
                Toast.makeText(this, "确认送达成功", Toast.LENGTH_SHORT).show();
                Intent intent = getIntent();
                intent.putExtra("orderState", GOODSARRIVE);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    class PupListHolder {
        public TextView textView;
        public CheckBox checkBox;
    }

    /**
     * Reason rows for the popup. Each call inflates a new row without reuse, and the row's tag
     * holds the PupListHolder that the item-click listener in onCreate reads.
     */
    class PupListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listCancelReasons.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PupListHolder pupListHolder = new PupListHolder();
            View view = View.inflate(SellerOrderDetailActivity.this, R.layout.order_cancel_item, null);
            pupListHolder.textView = (TextView) view.findViewById(R.id.tv_cancel_reason);
            pupListHolder.checkBox = (CheckBox) view.findViewById(R.id.cb_cancel_reason);
            pupListHolder.textView.setText(listCancelReasons.get(position).getReason());
            view.setTag(pupListHolder);
            return view;
        }
    }


    @Override
    public void onFinished() {
        if (sfProgrssDialog != null) {
            sfProgrssDialog.dismiss();
        }
    }
}
