/*
 * Runs the order checkout screen. It takes a confirmation payload from the Intent, flattens it
 * into typed list rows (store header, products, a pay-mode/note/coupon row, then any undeliverable
 * items) and shows subtotal, delivery fee, coupon savings and amount due. Two flows share the
 * screen, chosen by the pageType extra: cart checkout and single-item buy-now ("goodDetail"), each
 * with its own confirm and submit endpoints and request type codes. Picking an address reloads the
 * confirmation from the server. Submitting posts a Gson-encoded order, and the reply's state
 * decides between opening the pay screen and showing a popup of undeliverable items with a
 * resubmit button. Replies arrive in onReceiveMsg keyed by the type code given to PostEntity, and
 * the adapter's note and pay-mode maps, keyed by store id, are read back at submit time.
 */
package com.belviro.android.mall.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.common.util.EmojiInputFilter;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.PopupWindowUtils;
import com.belviro.android.mall.entity.ConfirmOrderEntity;
import com.belviro.android.mall.entity.Coupon;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.mall.entity.NodeliveGoods;
import com.belviro.android.mall.entity.Orders.CommitOrderEntity;
import com.belviro.android.mall.entity.Orders.EntityTypeBase;
import com.belviro.android.mall.entity.Orders.MyShopCarGoods;
import com.belviro.android.mall.entity.Orders.OrderPayEntity;
import com.belviro.android.mall.entity.ReceiptEntityResInfo;
import com.belviro.android.mall.entity.TempGoodsSpec;
import com.belviro.android.mall.entity.payment.PayWay;
import com.belviro.android.mall.utils.NumFormatUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.mall.view.CustomRadioGroup;
import com.belviro.beidou.R;

import java.io.Serializable;
import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 
 * 结算页面
 */
public class CommitOrderActivity extends BaseActivity implements View.OnClickListener {

	private ListView listview;
	private View headView;
	private View footView;
	private TextView tvSubmit;
	private GoodsAdapter goodsAdapter;

	private TextView tvTotalPrice; // 总价和运费集合
	private TextView tvTotalCoupon; // 优惠券金额
	private TextView tvDeliveFee; // 运费合计
	private TextView tvShouldPay; // 应付总额
	private RelativeLayout rlShowAddress;
	private RelativeLayout rlSelectAddress;
	private TextView tvRecevier;
	private TextView tvTel;
	private TextView tvAddress;
	/**
	 * Area layer of the chosen address; it stays null until an address comes back from the picker,
	 * and every confirm request sends it.
	 */
	private String areaLayer;
	/**
	 * Row types for the flattened list. getItemViewType returns these values directly, so they
	 * must stay contiguous from 0 to fit getViewTypeCount of 5.
	 */
	private static final int ORDERSTORE = 0; // 订单分店
	private static final int ORDERPRODUCT = 1; // 订单商品
	private static final int ORDERPAYMODE = 2; // 购买方式和备注信息
	private static final int NODELIVETITLE = 3; // 无法送达标题
	private static final int NODELIVEPRO = 4; // 无法送达的商品

	/**
	 * Type codes for cart-flow requests, echoed back to onReceiveMsg; CHANGEADDRESS is also the
	 * request code for the address picker in startActivityForResult.
	 */
	private static final int CHANGEADDRESS = 0;
	private static final int COMMITORDER = 1;
	private static final int REFRESHDATA = 2;
	private static final int COMMITAGAIN = 3;
	
	/**
	 * Matching codes for the buy-now flow, kept apart from 0 to 3 so onReceiveMsg can tell which
	 * flow a reply belongs to.
	 */
	private static final int Good_CHANGEADDRESS = 4;
	private static final int Good_COMMITORDER = 5;
	private static final int Good_REFRESHDATA = 6;
	private static final int Good_COMMITAGAIN = 7;

	private List<EntityTypeBase> orderCommitBases; // 传递给listview的数据
	private List<EntityTypeBase> canBeServed; // 存储所有可以送达的店铺
	/**
	 * -1 means no address has been chosen; both submit methods stop with a toast while it holds
	 * this value.
	 */
	private int addressId = -1;
	private Gson gson;
	/**
	 * Filled only from a state 1 submit reply; PupAdapter reads this field, so the popup list
	 * depends on such a reply having arrived first.
	 */
	private List<MyShopCarGoods> noDeliveProducts; // 无法送达的商品
	/**
	 * Built anew on each refresh after a state 1 reply; the close icon and a successful resubmit
	 * dismiss it.
	 */
	private PopupWindow popupWindow;
	private View pupView;
	private ListView lvPup;
	private TextView pupTvTotalPrice;
	private TextView pupTvTotalCoupon;
	private TextView pupTvDeliveFee;
	private TextView pupTvShouldPay;
	private TextView pupTvTip;
	private View pupFootView;
	private Button btBackCar;
	private Button btCommitAgain;
	private LinearLayout lyBack;
	private ImageView ivPupClose; // pup窗关闭按钮
	private String pageType; // 该activity是普通商品的购物车结算还是临时的商品
	// 进到购物车结算页面需要传递给服务器的数据
	private String storeIds;
	/**
	 * Holds cart ids in the cart flow but the product id in the buy-now flow, where
	 * getGoodFromServer sends it as productId.
	 */
	private String shopCarIds;

	private ConfirmOrderEntity confirmOrderEntity; // 结算页面数据
	/**
	 * Spec and count picked on the product page; only the buy-now confirm request reads it.
	 */
	private TempGoodsSpec tempGoodsSpec;

	/**
	 * Inflates the list header, the list footer and a second copy of the footer for the popup, so
	 * each list shows its own totals. Headers and footers are attached before initData sets any
	 * adapter, an order older ListView versions require.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_mode);
		listview = (ListView) findViewById(R.id.lv_pay_mode);
		tvSubmit = (TextView) findViewById(R.id.tv_submit);
		headView = View.inflate(this, R.layout.commit_order_head, null);

		// Parser for submit replies, which arrive as raw strings; the date pattern applies to any
		// date fields in the parsed types.
		gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		rlShowAddress = (RelativeLayout) headView.findViewById(R.id.rl_show_address);
		rlSelectAddress = (RelativeLayout) headView.findViewById(R.id.rl_select_address);
		tvRecevier = (TextView) headView.findViewById(R.id.tv_receiver);
		tvTel = (TextView) headView.findViewById(R.id.tv_tel);
		tvAddress = (TextView) headView.findViewById(R.id.tv_address);

		footView = View.inflate(this, R.layout.commit_order_footer, null);
		tvTotalPrice = (TextView) footView.findViewById(R.id.tv_total_price);
		tvTotalCoupon = (TextView) footView.findViewById(R.id.tv_coupon_price);
		tvDeliveFee = (TextView) footView.findViewById(R.id.tv_delive_fee);
		tvShouldPay = (TextView) footView.findViewById(R.id.tv_should_pay);

		// A separate inflation of the same footer layout is needed because one view cannot sit in
		// two lists at once.
		pupFootView = View.inflate(this, R.layout.commit_order_footer, null);
		pupTvTotalPrice = (TextView) pupFootView.findViewById(R.id.tv_total_price);
		pupTvTotalCoupon = (TextView) pupFootView.findViewById(R.id.tv_coupon_price);
		pupTvDeliveFee = (TextView) pupFootView.findViewById(R.id.tv_delive_fee);
		pupTvShouldPay = (TextView) pupFootView.findViewById(R.id.tv_should_pay);
		pupTvTip = (TextView) pupFootView.findViewById(R.id.tv_pup_tip);
		lyBack = (LinearLayout) findViewById(R.id.ly_back);

		pupView = View.inflate(this, R.layout.commit_order_pup, null);
		ivPupClose = (ImageView) pupView.findViewById(R.id.iv_pup_close);
		lvPup = (ListView) pupView.findViewById(R.id.lv_pup);
		btBackCar = (Button) pupView.findViewById(R.id.bt_back_car);
		btCommitAgain = (Button) pupView.findViewById(R.id.bt_commit_again);
		lvPup.addFooterView(pupFootView);
		listview.addHeaderView(headView);
		listview.addFooterView(footView);
		initData();
	}

	// 根据上一个界面传递过来的类型和数据进行操作
	public void initData() {
		// Reads the flow type and payload extras, routes every click target to onClick, and starts
		// in the select-address state since no address is known yet; initView then builds the list
		// from the passed payload.
		pageType = getIntent().getStringExtra("pageType");

		// 设置监听
		lyBack.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
		rlShowAddress.setOnClickListener(this);
		rlSelectAddress.setOnClickListener(this);
		ivPupClose.setOnClickListener(this);
		btBackCar.setOnClickListener(this);
		btCommitAgain.setOnClickListener(this);
		// Only the popup footer's tip is made visible, which sets the popup totals apart from the
		// main footer.
		pupTvTip.setVisibility(View.VISIBLE);

		// 解析传递过来的数据
		Intent intent = this.getIntent();
		// The screen depends on this extra, because initView reads its ResInfo immediately.
		confirmOrderEntity = (ConfirmOrderEntity) intent.getSerializableExtra("confirmOrderEntity");
		storeIds = intent.getStringExtra("storeIds");
		shopCarIds = intent.getStringExtra("shopCarIds");
		tempGoodsSpec = (TempGoodsSpec) intent.getSerializableExtra("tempGoodsSpec");
		rlSelectAddress.setVisibility(View.VISIBLE);
		rlShowAddress.setVisibility(View.GONE);
		initView();

	}

	// 由于优惠券会有变动,这里需要独立的方法去进行计算优惠券金额和总金额
	public double getTotalCouponPrice() {
		// Sums the selected coupon's usePrice over the pay-mode rows of deliverable stores only; a
		// store with no selected coupon adds nothing. Example: coupons of 5.0 and 3.0 on two
		// stores give 8.0.
		double totalCouponPrice = 0;
		for (EntityTypeBase entityTypeBase : canBeServed) {
			// 计算优惠券价格
			if (entityTypeBase.getLvItemType() == ORDERPAYMODE) {
				PayModeEntivity payModeEntivity = (PayModeEntivity) entityTypeBase;
				Coupon coupon = payModeEntivity.getSelectCoupon();
				if (coupon != null) {
					double couponPrice = coupon.getUsePrice();
					totalCouponPrice += couponPrice;
				}
			}
		}
		return totalCouponPrice;
	}

	// 两个double类型的减法
	public double sub(double d1, double d2) {
		// Going through each double's string form makes the subtraction decimal: 0.3 minus 0.1
		// gives 0.2 here, where plain double subtraction gives 0.19999999999999998.
		BigDecimal decimal1 = new BigDecimal(d1 + "");
		BigDecimal decimal2 = new BigDecimal(d2 + "");
		double d = decimal1.subtract(decimal2).doubleValue();
		return d;
	}

	// 填充逻辑书写如下
	public void initView() {
		// 将数据重新组合成一个listview展示数据
		orderCommitBases = reconmbinData(confirmOrderEntity);
		// reconmbinData has just replaced both orderCommitBases and canBeServed, which resets
		// every store's coupon to its first one. The adapter is created once and only notified on
		// later calls.
		ConfirmOrderEntity.ResInfo resInfo = confirmOrderEntity.getResInfo();
		if (resInfo != null) {
			if (goodsAdapter != null) {
				goodsAdapter.notifyDataSetChanged();
			} else {
				goodsAdapter = new GoodsAdapter();
				listview.setAdapter(goodsAdapter);
			}
			// 总共省的钱
			double totalCouponPrice = getTotalCouponPrice();
			// 需要付的钱
			double shouldPrice = sub(resInfo.getShouldPrice(), totalCouponPrice);
			// Amount due is the server's shouldPrice minus the coupon total, so 100.0 minus 8.0
			// shows ￥92.0. Subtotal and delivery fee are shown as the server sent them.
			tvTotalPrice.setText("￥" + resInfo.getTotalPrice());
			tvDeliveFee.setText("￥" + resInfo.getDeliverPrice());
			tvTotalCoupon.setText("￥" + totalCouponPrice);
			tvShouldPay.setText("￥" + shouldPrice);

			// The popup footer mirrors the same four values so both views agree.
			pupTvTotalPrice.setText("￥" + resInfo.getTotalPrice());
			pupTvDeliveFee.setText("￥" + resInfo.getDeliverPrice());
			pupTvTotalCoupon.setText("￥" + totalCouponPrice);
			pupTvShouldPay.setText("￥" + shouldPrice);
		}
	}

	/**
	 * 从服务器获取数据
	 */
	public void getDataFromServer(int type) {
		// Asks the cart confirm endpoint to recompute stores, fees, coupons and undeliverable
		// items for the chosen area. The reply comes back to onReceiveMsg parsed as
		// ConfirmOrderEntity under the given type code.
		String url = MyApplication.MALL_HOST + "/orders/confirmOrders20";
		RequestParams params = new RequestParams(url);
		params.addQueryStringParameter("wd", "xUtils");
		params.addBodyParameter("storeIds", storeIds);
		params.addBodyParameter("areaLayer", areaLayer);
		params.addBodyParameter("buyCartIds", shopCarIds);
		PostEntity postEntity = new PostEntity(this, type, ConfirmOrderEntity.class, params);
		HttpUtils.getInstance().postEntity(postEntity);
	}

	/**
	 * 提交数据到服务器
	 */
	public void commitDatatoServer(CommitEntity commitEntity) {
		// Posts the whole order as one JSON form field. strPostEntity hands the raw reply string
		// to onReceiveMsg, which parses it by state, and onFinished closes the progress dialog
		// opened after sending.
		String url = MyApplication.MALL_HOST + "/orders/submitOrder20";
		RequestParams params = new RequestParams(url);
		params.addQueryStringParameter("wd", "xUtils");
		Gson gson = new Gson();
		String subOrderDto = gson.toJson(commitEntity);
		Log.i("subOrderDto", subOrderDto);
		params.addBodyParameter("subOrderDto", subOrderDto, null);
		PostEntity postEntity = new PostEntity(this, COMMITORDER, MallBaseData.class, params);
		HttpUtils.getInstance().strPostEntity(postEntity);
		sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
		sfProgrssDialog.showCustomProgrssDialog("");
	}

	/**
	 * Resubmits from the undeliverable popup to a separate endpoint. Unlike the first submit,
	 * postEntity delivers the reply already parsed, under COMMITAGAIN.
	 */
	public void commitDataAgain(CommitEntity commitEntity) {
		String url = MyApplication.MALL_HOST + "/orders/submitOrderAgain";
		RequestParams params = new RequestParams(url);
		params.addQueryStringParameter("wd", "xUtils");
		Gson gson = new Gson();
		String subOrderDto = gson.toJson(commitEntity);
		params.addBodyParameter("subOrderDto", subOrderDto, null);
		PostEntity postEntity = new PostEntity(this, COMMITAGAIN, OrderPayEntity.class, params);
		HttpUtils.getInstance().postEntity(postEntity);
		sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
		sfProgrssDialog.showCustomProgrssDialog("");
	}

	/**
	 * 从服务器获取数据
	 */
	public void getGoodFromServer(int type) {
		// Buy-now confirm request: storeIds carries the single store id and shopCarIds the product
		// id.
		String url = MyApplication.MALL_HOST + "/orders/confirmOneOrder20";
		RequestParams params = new RequestParams(url);
		params.addQueryStringParameter("wd", "xUtils");
		params.addBodyParameter("storeId", storeIds);
		// Builds the sku from the two spec parts, joined by a hyphen when both exist: cSpec "A"
		// and sSpec "B" give "A-B". A single part is sent as is, and with neither the empty string
		// is sent.
		String skuValue = "";
		if (tempGoodsSpec.getcSpec() != null && tempGoodsSpec.getsSpec() != null) {
			skuValue = skuValue + tempGoodsSpec.getcSpec() + "-" + tempGoodsSpec.getsSpec();
		} else if (tempGoodsSpec.getcSpec() != null) {
			skuValue = tempGoodsSpec.getcSpec();
		} else if (tempGoodsSpec.getsSpec() != null) {
			skuValue = tempGoodsSpec.getsSpec();
		}
		params.addBodyParameter("sku", skuValue);
		// A missing or empty selected count is sent as an amount of 1.
		String amount = tempGoodsSpec.getSelectCount();
		if (amount == null || amount.isEmpty()) {
			params.addBodyParameter("amount", "1");
		} else {
			params.addBodyParameter("amount", amount);
		}
		params.addBodyParameter("areaLayer", areaLayer);
		params.addBodyParameter("productId", shopCarIds);
		PostEntity postEntity = new PostEntity(this, type, ConfirmOrderEntity.class, params);
		HttpUtils.getInstance().postEntity(postEntity);
	}

	/**
	 * 提交数据到服务器
	 */
	public void commitGoodsToServer(CommitGoodsEntity commitEntity) {
		// Buy-now submit; as in the cart submit, the raw string reply is parsed in onReceiveMsg,
		// here under Good_COMMITORDER.
		String url = MyApplication.MALL_HOST + "/orders/submitOneOrder20";
		RequestParams params = new RequestParams(url);
		params.addQueryStringParameter("wd", "xUtils");
		Gson gson = new Gson();
		String subOrderDto = gson.toJson(commitEntity);
		params.addBodyParameter("subOrderDto", subOrderDto, null);
		PostEntity postEntity = new PostEntity(this, Good_COMMITORDER, OrderPayEntity.class, params);
		HttpUtils.getInstance().strPostEntity(postEntity);
		sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
		sfProgrssDialog.showCustomProgrssDialog("");
	}

	/**
	 * Buy-now resubmit: it posts to the same endpoint as the first submit, but through postEntity,
	 * so the reply arrives parsed under Good_COMMITAGAIN.
	 */
	public void commitGoodsAgain(CommitGoodsEntity commitEntity) {
		String url = MyApplication.MALL_HOST + "/orders/submitOneOrder20";
		RequestParams params = new RequestParams(url);
		params.addQueryStringParameter("wd", "xUtils");
		Gson gson = new Gson();
		String subOrderDto = gson.toJson(commitEntity);
		params.addBodyParameter("subOrderDto", subOrderDto, null);
		PostEntity postEntity = new PostEntity(this, Good_COMMITAGAIN, OrderPayEntity.class, params);
		HttpUtils.getInstance().postEntity(postEntity);
		sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
		sfProgrssDialog.showCustomProgrssDialog("");
	}

	/**
	 * type=0 代表点击结算按钮的提交 ;type=1 代表点击无法送达里面的重新提交按钮
	 */
	public void commitBuyCartData(int type) {
		// Both guards run before any payload is built. A missing address shows the custom toast,
		// and an empty canBeServed means no item is deliverable to this area.
		if (addressId == -1) {
			cusToast("请填写收货地址...");
			return;
		}
		if (canBeServed.size() <= 0) {
			Toast.makeText(this, "你已没有可送达的商品，请切换地区或者返回购物车重新选择商品", Toast.LENGTH_SHORT).show();
			return;
		}
		// Groups the flat rows by store id into one CommitOrderEntity per store, so each store's
		// header, products and pay-mode row all fill the same entry.
		List<CommitOrderEntity> commitOrderEntities = new ArrayList<CommitOrderEntity>();
		Map<Integer, String> editMap = goodsAdapter.getEditMap();
		Map<Integer, Integer> payModeMap = goodsAdapter.getPayModeMap();
		Map<Integer, CommitOrderEntity> orderEntityMap = new HashMap<Integer, CommitOrderEntity>();
		// orderInfos

		for (EntityTypeBase entityTypeBase : canBeServed) {
			int storeId = entityTypeBase.getTypeId();
			CommitOrderEntity commitOrderEntity = null;
			if (orderEntityMap.get(storeId) == null) {
				commitOrderEntity = new CommitOrderEntity();
				commitOrderEntity.setStoreId(storeId + "");
				orderEntityMap.put(storeId, commitOrderEntity);// CommitOrderEntity 代表一个
																// 店铺的订单信息
			} else {
				commitOrderEntity = orderEntityMap.get(storeId);
			}
			// Header rows supply the store's delivery fee string.
			if (entityTypeBase.getLvItemType() == ORDERSTORE) {
				commitOrderEntity.setDeliverFee(entityTypeBase.getDeliveFee());
			}

			// Each product row adds its cart id to the store's id list; the list is created at the
			// first product of that store.
			if (entityTypeBase.getLvItemType() == ORDERPRODUCT) {
				List<Integer> buycartIds = null;
				if (commitOrderEntity.getBuycartIds() == null) {
					buycartIds = new ArrayList<>();
					commitOrderEntity.setBuycartIds(buycartIds);
				} else {
					buycartIds = commitOrderEntity.getBuycartIds();
				}
				MyShopCarGoods myShopCarGoods = (MyShopCarGoods) entityTypeBase;
				buycartIds.add(myShopCarGoods.getId());
			}

			// The pay-mode row adds the note and mode that the adapter stored under this store id.
			// The note is null if it was never typed, and the mode falls back to 2 when none was
			// recorded.
			if (entityTypeBase.getLvItemType() == ORDERPAYMODE) {
				String message = editMap.get(storeId);
				int payMode = 2; // 默认支付方式
				if (payModeMap.get(storeId) != null) {
					payMode = payModeMap.get(storeId);
				}
				commitOrderEntity.setNotice(message);
				commitOrderEntity.setPayableWay(payMode + "");
				PayModeEntivity payModeEntivity = (PayModeEntivity) entityTypeBase;
				if (payModeEntivity.getSelectCoupon() != null) {
					commitOrderEntity.setCouponId(payModeEntivity.getSelectCoupon().getId());
				}
			}
		}
		// HashMap iteration order is not list order, so stores can reach the server in any order.
		for (Map.Entry<Integer, CommitOrderEntity> entry : orderEntityMap.entrySet()) {
			commitOrderEntities.add(entry.getValue());
		}

		// 网络请求的实体类
		CommitEntity commitEntity = new CommitEntity();
		// Source is fixed at 1, and the ticket key comes from the application singleton.
		commitEntity.setOrderInfos(commitOrderEntities);
		commitEntity.setSSOID(MyApplication.instance.getTicketKey());
		commitEntity.setAddressId(addressId);
		commitEntity.setSource(1);
		if (type == 1) {
			commitDataAgain(commitEntity);
		} else {
			commitDatatoServer(commitEntity);
		}
	}
	

	/**
	 *  type=0 代表点击结算按钮的提交 ;type=1 代表点击无法送达里面的重新提交按钮
	 */
	public void commitGoodsData(int type) {
		// Uses the same guards as the cart submit. The buy-now payload is one flat entity, so each
		// product row overwrites productId, sku and amount, and the last product row wins.
		if (addressId == -1) {
			cusToast("请填写收货地址...");
			return;
		}

		if (canBeServed.size() <= 0) {
			Toast.makeText(this, "你已没有可送达的商品，请切换地区或者返回购物车重新选择商品", Toast.LENGTH_SHORT).show();
			return;
		}

		Map<Integer, String> editMap = goodsAdapter.getEditMap();
		Map<Integer, Integer> payModeMap = goodsAdapter.getPayModeMap();

		CommitGoodsEntity commitGoodsEntity = new CommitGoodsEntity();
		commitGoodsEntity.setAddressId(addressId);
		commitGoodsEntity.setSource(1);
		commitGoodsEntity.setSSOID(MyApplication.instance.getTicketKey());
		for (int i = 0; i < canBeServed.size(); i++) {
			EntityTypeBase entityTypeBase = canBeServed.get(i);
			int storeId = entityTypeBase.getTypeId();
			if (entityTypeBase.getLvItemType() == ORDERSTORE) {

			}

			if (entityTypeBase.getLvItemType() == ORDERPRODUCT) {
				MyShopCarGoods myShopCarGoods = (MyShopCarGoods) entityTypeBase;
				commitGoodsEntity.setProductId(myShopCarGoods.getProId());
				commitGoodsEntity.setSku(myShopCarGoods.getSku());
				commitGoodsEntity.setAmount(myShopCarGoods.getAmount());
			}

			if (entityTypeBase.getLvItemType() == ORDERPAYMODE) {
				String message =  editMap.get(storeId);
				// Unboxes the mode that getView stored for this store; getView puts 2 for any
				// pay-mode row it binds that has no choice yet.
				int payMode = payModeMap.get(storeId);
				PayModeEntivity payModeEntivity = (PayModeEntivity) entityTypeBase;
				if (payModeEntivity.getSelectCoupon() != null) {
					commitGoodsEntity.setCouponId(payModeEntivity.getSelectCoupon().getId());
				}
				commitGoodsEntity.setNotices(message);
				commitGoodsEntity.setPayableWay(payMode + "");
			}
		}

		if (type == 1) {
			commitGoodsAgain(commitGoodsEntity);
		} else {
			commitGoodsToServer(commitGoodsEntity);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// CHANGEADDRESS is the address picker's request code and ORDERPRODUCT the coupon picker's,
		// both set where this class starts the pickers.
		switch (requestCode) {
		case CHANGEADDRESS:
			/**
			 * 修改了地址信息的返回数据进行获取,
			 */
			ReceiptEntityResInfo receiptEntityResInfo = (ReceiptEntityResInfo) data
					.getSerializableExtra("receiptEntityResInfo");
			boolean isDeleteCurrent = data.getBooleanExtra("isDeleteCurrent", false); // true表示删除了当前收货地址
			// No address was returned. Only when the current address was deleted does the screen
			// go back to the select state and clear addressId, which blocks submit again.
			if (receiptEntityResInfo == null) {
				if (isDeleteCurrent) {
					rlSelectAddress.setVisibility(View.VISIBLE);
					rlShowAddress.setVisibility(View.GONE);
					addressId = -1;
				}
				break;
			}
			rlSelectAddress.setVisibility(View.GONE);
			rlShowAddress.setVisibility(View.VISIBLE);
			// The new address's area layer and id feed the next confirm request, which reloads
			// fees and deliverability for that area.
			areaLayer = receiptEntityResInfo.getAreaLayer();
			addressId = Integer.parseInt(receiptEntityResInfo.getId());
			tvAddress.setText(
					receiptEntityResInfo.getAddress() + receiptEntityResInfo.getDetailedAddress());
			tvRecevier.setText(receiptEntityResInfo.getRecipient());
			tvTel.setText(receiptEntityResInfo.getMobile());
			if ("goodDetail".equals(pageType)) {// 代表是立即购买的结算
				getGoodFromServer(Good_CHANGEADDRESS);
			} else {
				getDataFromServer(CHANGEADDRESS);
			}
			break;

		case ORDERPRODUCT: // 从选择优惠券界面返回的
			// Only a RESULT_OK return carries a coupon; the store id comes back as a string and
			// has to parse as an int.
			if (resultCode == Activity.RESULT_OK) {
				Coupon coupon = (Coupon) data.getSerializableExtra("coupon");
				String storeIdStr = data.getStringExtra("storeId");
				int storeId = Integer.parseInt(storeIdStr);
				// 拿到对应的optentity,并在其中给他选择的优惠券赋值,并刷新界面
				for (EntityTypeBase optEntity : canBeServed) {
					if (optEntity.getLvItemType() == ORDERPAYMODE) {
						if (optEntity.getTypeId() == storeId) { // 找到了对应的店铺
							PayModeEntivity payModeEntivity = (PayModeEntivity) optEntity;
							payModeEntivity.setSelectCoupon(coupon);
							if (goodsAdapter != null) {
								goodsAdapter.notifyDataSetChanged();
							}
							
							// Only the coupon total and the amount due change here; subtotal and
							// delivery fee stay as loaded, in both footers.
							ConfirmOrderEntity.ResInfo resInfo = confirmOrderEntity.getResInfo();
							// 需要付的钱
							double totalCouponPrice = getTotalCouponPrice();
							double shouldPrice = sub(resInfo.getShouldPrice(), totalCouponPrice);
							pupTvTotalCoupon.setText("￥" + totalCouponPrice);
							pupTvShouldPay.setText("￥" + shouldPrice);
							
							tvTotalCoupon.setText("￥" + totalCouponPrice);
							tvShouldPay.setText("￥" + shouldPrice);
							// Each store has exactly one pay-mode row, so the search stops at the
							// first match.
							break;
						}
					}
				}

			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_back:
			finish();
			break;
		case R.id.tv_submit: // 点击提交
			// Submit takes the buy-now or cart path depending on pageType, and 0 marks a first
			// submit.
			if ("goodDetail".equals(pageType)) {
				commitGoodsData(0);
				break;
			}
			commitBuyCartData(0);
			break;
		case R.id.rl_show_address:
		case R.id.rl_select_address:
			// 选择收货地址
			Intent intent = getIntent();
			// Reuses this screen's own Intent, so its original extras go to the picker too. The
			// cart flow adds the current mall area layer, and an already chosen address id is
			// passed as a string.
			if (!"goodDetail".equals(pageType)) { // 如果不是从商品界面进去的就需要传递该区域.如果是当前的商品页面就不需要传递
				intent.putExtra("address", MyApplication.instance.getMallAreaEntity().getLayer());
			}
			if (addressId != -1) {
				intent.putExtra("addressId", "" + addressId);
			}
			intent.setClass(this, ReceiptAddressActivity.class);
			startActivityForResult(intent, CHANGEADDRESS);
			break;
		case R.id.iv_pup_close: // pup窗关闭按钮
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			break;
		case R.id.bt_back_car:
			finish();
			break;
		// Resubmit from the popup passes 1, which routes to the "again" request of the active
		// flow.
		case R.id.bt_commit_again:
			if("goodDetail".equals(pageType)) {
				commitGoodsData(1);
				break;
			}
			commitBuyCartData(1);
			break;
		default:
			break;
		}
	}

	// 计算优惠券被减去后剩多少钱
	public Double priceCutCoupon() {
		// Starts from the server subtotal and subtracts every selected coupon with plain double
		// arithmetic: 100.0 with coupons 5.0 and 3.0 returns 92.0.
		Double totalPrice = confirmOrderEntity.getResInfo().getTotalPrice();
		for (EntityTypeBase entityTypeBase : orderCommitBases) {
			if (entityTypeBase instanceof PayModeEntivity) {
				PayModeEntivity payModeEntivity = (PayModeEntivity) entityTypeBase;
				Coupon selectCoupon = payModeEntivity.getSelectCoupon();
				if (selectCoupon != null) {
					// 开始减去使用这个优惠券
					Double cutprice = selectCoupon.getUsePrice();
					totalPrice = totalPrice - cutprice;
				}
			}
		}
		return totalPrice;
	}

	/**
	 * 
	 * 创建无法送达的view
	 */
	public View createNoDeliveView() {
		// Builds the gray 25dp "cannot deliver" title row in code. Its holder has no fields, so
		// getView never rebinds it.
		TextView tv = new TextView(this);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				DiPUtils.dip2px(this, 25.0F));
		tv.setLayoutParams(params);
		tv.setText("无法送达");
		tv.setBackgroundColor(Color.parseColor("#ebeaea"));

		tv.setPadding(DiPUtils.dip2px(this, 10.0F), 0, 0, 0);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setTextSize(11);
		tv.setTextColor(Color.parseColor("#bdbdbd"));
		return tv;
	}

	/**
	 * 跳转到支付界面
	 * @param t
	 */
	public void jumpNextPage(Object t) {
		// The caller must pass an OrderPayEntity. The method opens the pay screen with it as a
		// serializable extra and finishes, so going back from payment does not return to checkout.
		OrderPayEntity orderPayEntity = (OrderPayEntity) t; // 提交订单成功
		Intent intent = new Intent(this, OrderPayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("orderPayEntity", orderPayEntity);
		intent.putExtra("orderPayEntity", orderPayEntity);
		startActivity(intent);
		finish();
	}

	@Override
	public void onReceiveMsg(Object t, int type) {
		// Dispatches on the request's type code. Cart and buy-now codes differ, so at most one
		// branch runs for each reply. An address change rebuilds the list from the parsed payload.
		if (type == CHANGEADDRESS) {
			confirmOrderEntity = (ConfirmOrderEntity) t; // 修改地址后重新加载界面
			initView();
		}
		if (type == COMMITORDER) {
			// Submit replies arrive as raw strings. State 0 reparses the string as OrderPayEntity
			// and opens payment; state 1 keeps the undeliverable items and refetches the
			// confirmation; state -1 shows the shared toast. Other states do nothing.
			String result = (String) t;
			MallBaseData mallBaseData = gson.fromJson(result, MallBaseData.class);
			int state = mallBaseData.getState();
			if (state == 0) {
				OrderPayEntity orderPayEntity = gson.fromJson(result, OrderPayEntity.class);
				jumpNextPage(orderPayEntity);
			} else if (state == 1) {
				NodeliveGoods nodeliveGoods = gson.fromJson(result, NodeliveGoods.class);
				noDeliveProducts = nodeliveGoods.getResInfo();
				
				// The refetch reply, under REFRESHDATA, rebuilds the list and then opens the
				// popup.
				getDataFromServer(REFRESHDATA);
			} else if (state == -1) {
				ToastTools.show(this);
			}
		}
		if (type == REFRESHDATA) {
			// Redraws the list from the refreshed payload, then shows the undeliverable items from
			// the submit reply in a bottom popup anchored to the back button.
			confirmOrderEntity = (ConfirmOrderEntity) t;
			initView();
			lvPup.setAdapter(new PupAdapter());
			popupWindow = PopupWindowUtils.popupWindowLoaction(lyBack, pupView, this, Gravity.BOTTOM);
		}
		if(type == COMMITAGAIN || type == Good_COMMITAGAIN) {
			// Resubmit replies come pre-parsed and only state 0 is handled: the popup closes and
			// payment opens with the same object.
			MallBaseData mallBaseData = (MallBaseData)t;
			int state = mallBaseData.getState();
			if(state == 0) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				jumpNextPage(t);
			}
		}
		
		if (type == Good_CHANGEADDRESS) {
			confirmOrderEntity = (ConfirmOrderEntity) t; // 修改地址后重新加载界面
			initView();
		}
		if (type == Good_COMMITORDER) { //商品提交
			String result = (String) t;
			// Same state handling as the cart submit, but state 1 triggers the buy-now refetch.
			MallBaseData mallBaseData = gson.fromJson(result, MallBaseData.class);
			int state = mallBaseData.getState();
			if (state == 0) {
				OrderPayEntity orderPayEntity = gson.fromJson(result, OrderPayEntity.class);
				jumpNextPage(orderPayEntity);
			} else if (state == 1) {
				NodeliveGoods nodeliveGoods = gson.fromJson(result, NodeliveGoods.class);
				noDeliveProducts = nodeliveGoods.getResInfo();
				
				getGoodFromServer(Good_REFRESHDATA);
			} else if (state == -1) {
				ToastTools.show(this);
			}
		}
		if (type == Good_REFRESHDATA) { //有商品无法送达.重新刷新界面
			confirmOrderEntity = (ConfirmOrderEntity) t;
			initView();
			lvPup.setAdapter(new PupAdapter());
			popupWindow = PopupWindowUtils.popupWindowLoaction(lyBack, pupView, this, Gravity.BOTTOM);
		}
	}

	@Override
	public void onError(Throwable ex) {
		// Timeouts get their own message; other errors get a general one.
		if (ex instanceof SocketTimeoutException) {
			Toast.makeText(this, "连接超时", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFinished() {
		// Runs after each request finishes and closes the progress dialog the submit methods
		// opened; a null field is skipped.
		if (sfProgrssDialog != null) {
			sfProgrssDialog.dismiss();
		}
	}

	/**
	 * Centered toast with a custom text view and background, used for the missing-address prompt.
	 */
	public void cusToast(String str) {
		Toast toast = new Toast(this);
		toast.setGravity(Gravity.CENTER, 0, 0);
		TextView tip = new TextView(this);
		tip.setText(str);
		tip.setPadding(15, 10, 15, 10);
		tip.setTextColor(Color.parseColor("#ffffff"));
		tip.setBackgroundResource(R.drawable.background_cus_toast);
		tip.setTextSize(12);
		toast.setView(tip);
		toast.show();

	}

	// 将数据重新组合成一个listview要展示的数据
	public List<EntityTypeBase> reconmbinData(ConfirmOrderEntity confirmOrderEntity) {
		// 每个店铺包含的商品信息集合,以及每个店铺的购买方式和一些其他数据
		List<ConfirmOrderEntity.Store> list = confirmOrderEntity.getResInfo().getStoreBuyCartDtos();
		// Each store yields a header, then its products, then one pay-mode row, all tagged with
		// the store id as typeId so later code can group rows by store. Example: a store with two
		// products yields four rows typed 0, 1, 1, 2.
		List<MyShopCarGoods> noDeliver = confirmOrderEntity.getResInfo().getNoDeliver();
		List<EntityTypeBase> orderCommitBases = new ArrayList<EntityTypeBase>();
		for (int i = 0; i < list.size(); i++) {
			ConfirmOrderEntity.Store store = list.get(i);
			List<MyShopCarGoods> productInfos = store.getBuyCarts();
			List<PayWay> orderPayWays = store.getPayManages();
			ArrayList<Coupon> coupons = store.getCouponList();

			EntityTypeBase entityTypeBase = new EntityTypeBase();
			entityTypeBase.setLvItemType(ORDERSTORE);
			entityTypeBase.setTypeId(store.getStoreId());
			entityTypeBase.setStoreName(store.getStoreName());
			entityTypeBase.setDeliveFee(store.getDeliverFee() + "");
			orderCommitBases.add(entityTypeBase);

			for (int j = 0; j < productInfos.size(); j++) {
				MyShopCarGoods myShopCarGoods = productInfos.get(j);
				myShopCarGoods.setLvItemType(ORDERPRODUCT);
				myShopCarGoods.setTypeId(store.getStoreId());
				orderCommitBases.add(myShopCarGoods);
			}

			PayModeEntivity payModeEntivity = new PayModeEntivity();
			payModeEntivity.setOrderPayModes(orderPayWays);
			payModeEntivity.setCouponList(coupons);
			if (coupons != null && coupons.size() > 0) { // 默认选中第一个
				payModeEntivity.setSelectCoupon(coupons.get(0));
			}
			payModeEntivity.setLvItemType(ORDERPAYMODE);
			payModeEntivity.setTypeId(store.getStoreId());
			orderCommitBases.add(payModeEntivity);
		}

		// canBeServed copies the rows before undeliverable ones are appended, so coupon totals and
		// submit payloads cover only deliverable stores.
		canBeServed = new ArrayList<EntityTypeBase>();
		canBeServed.addAll(orderCommitBases);

		// The title row is added only when some item cannot be delivered.
		EntityTypeBase entityTypeBase = new EntityTypeBase();
		entityTypeBase.setLvItemType(NODELIVETITLE);
		if (noDeliver.size() > 0) {
			orderCommitBases.add(entityTypeBase);
		}

		// This local list is separate from the noDeliveProducts field; the popup reads the field,
		// which a submit reply fills.
		List<EntityTypeBase> noDeliveProducts = new ArrayList<EntityTypeBase>();
		for (MyShopCarGoods noDeliverProduct : noDeliver) {
			noDeliverProduct.setLvItemType(NODELIVEPRO);
			noDeliveProducts.add(noDeliverProduct);
		}
		orderCommitBases.addAll(noDeliveProducts);
		return orderCommitBases;
	}

	// 点击弹开pup中的item展示具体的详情
	class PupAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Counts the undeliverable items from the last state 1 submit reply; getView inflates
			// a fresh row each time without recycling.
			return noDeliveProducts.size();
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
			MyShopCarGoods noDeliverProduct = noDeliveProducts.get(position);
			View view = View.inflate(CommitOrderActivity.this, R.layout.order_detail_item, null);
			TextView tvProductName = (TextView) view.findViewById(R.id.tv_product_name);
			TextView tvSpec = (TextView) view.findViewById(R.id.tv_spec);
			TextView tvAmount = (TextView) view.findViewById(R.id.tv_ammount);
			TextView tvNum = (TextView) view.findViewById(R.id.tv_number);

			tvProductName.setText(noDeliverProduct.getProductName());
			tvSpec.setText(noDeliverProduct.getProductParams());
			tvAmount.setText("￥" + noDeliverProduct.getSellPrice());
			tvNum.setText("x" + noDeliverProduct.getAmount());
			return view;
		}

	}

	// 创建一个edittext
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public EditText createEditText() {
		// Note field for one store. It is capped at 50 characters with emoji filtered out, and its
		// background is cleared by the API-appropriate call before a flat color is set.
		InputFilter[] filters = { new InputFilter.LengthFilter(50), new EmojiInputFilter() };
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		EditText editText = new EditText(this);
		editText.setHint("订单备注(50字以内)");
		if (Build.VERSION.SDK_INT > 16) {
			editText.setBackground(null);
		} else {
			editText.setBackgroundDrawable(null);
		}
		editText.setBackgroundColor(Color.parseColor("#f8f8f8"));
		editText.setFilters(filters);
		editText.setPadding(5, 0, 0, 0);
		editText.setGravity(Gravity.CENTER_VERTICAL);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		editText.setLayoutParams(params);
		return editText;
	}

	/**
	 * Binds the flattened rows and owns the two per-store maps that submit reads: note text and
	 * chosen pay-mode type, both keyed by store id. focusIndex remembers the last touched note row
	 * so its focus survives rebinding.
	 */
	class GoodsAdapter extends BaseAdapter {
		/**
		 * List position of the note row last touched, or -1 before any touch.
		 */
		private int focusIndex = -1;
		private Map<Integer, String> editMap;
		private Map<Integer, Integer> payModeMap;

		public GoodsAdapter() {
			editMap = new HashMap<Integer, String>();
			payModeMap = new HashMap<Integer, Integer>();
		}

		public Map<Integer, String> getEditMap() {
			return editMap;
		}

		public Map<Integer, Integer> getPayModeMap() {
			return payModeMap;
		}

		@Override
		public int getCount() {
			// Counts every row, undeliverable ones included.
			return orderCommitBases.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The view type equals the row's item type, so a recycled convertView always carries a
			// holder built for the same type.
			int type = getItemViewType(position);
			final EntityTypeBase entityTypeBase = orderCommitBases.get(position);
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// The literal cases 0, 1 and 2 match ORDERSTORE, ORDERPRODUCT and ORDERPAYMODE;
				// undeliverable products share the product layout.
				switch (type) {
				case 0: // 每个订单商品信息头部
					convertView = View.inflate(CommitOrderActivity.this, R.layout.order_head_item, null);
					holder.tvStoreName = (TextView) convertView.findViewById(R.id.tv_store_name);
					holder.tvDeliveFee = (TextView) convertView.findViewById(R.id.tv_delive_fee);
					break;
				case 1: // 订单商品信息内容
				case NODELIVEPRO:
					convertView = View.inflate(CommitOrderActivity.this, R.layout.order_detail_item, null);
					holder.tvProductName = (TextView) convertView.findViewById(R.id.tv_product_name);
					holder.tvSpec = (TextView) convertView.findViewById(R.id.tv_spec);
					holder.tvAmount = (TextView) convertView.findViewById(R.id.tv_ammount);
					holder.tvNum = (TextView) convertView.findViewById(R.id.tv_number);
					break;
				case 2: // 订单备注个购买方式
					convertView = View.inflate(CommitOrderActivity.this, R.layout.pay_mode_item, null);
					holder.lyMessage = (LinearLayout) convertView.findViewById(R.id.ly_message);
					holder.cusPayModeGroup = (CustomRadioGroup) convertView.findViewById(R.id.cus_pay_mode);
					holder.rlCoupon = (RelativeLayout) convertView.findViewById(R.id.rl_coupon);
					holder.tvCoupon = (TextView) convertView.findViewById(R.id.tv_coupon);
					break;
				case NODELIVETITLE:
					convertView = createNoDeliveView();
					break;
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			switch (type) {
			case ORDERSTORE:
				holder.tvStoreName.setText(entityTypeBase.getStoreName());
				// A fee string of exactly "0" shows the free-shipping label; any other value is
				// printed with the fee.
				if ("0".equals(entityTypeBase.getDeliveFee())) {
					holder.tvDeliveFee.setText("免运费");
				} else {
					holder.tvDeliveFee.setText("运费" + entityTypeBase.getDeliveFee() + "元");
				}
				break;
			case ORDERPRODUCT:
				MyShopCarGoods orderProduct = (MyShopCarGoods) entityTypeBase;
				holder.tvProductName.setText(orderProduct.getProductName());
				holder.tvSpec.setText(orderProduct.getProductParams());
				// Deliverable rows format the price through NumFormatUtils, while undeliverable
				// rows below print the raw value.
				String df= NumFormatUtils.convertFileSize(orderProduct.getSellPrice());
				holder.tvAmount.setText("￥"+df);
				holder.tvNum.setText("x" + orderProduct.getAmount());
				break;

			case ORDERPAYMODE:
				// The note EditText is rebuilt on every bind, so its TextWatcher writes only to
				// this store's key even when the row view is recycled for another store.
				holder.lyMessage.removeAllViews();
				EditText editText = createEditText();
				final int storeId = entityTypeBase.getTypeId();
				editText.addTextChangedListener(new MessageTextWatcher(storeId, editMap));
				editText.clearFocus();
				editText.setOnTouchListener(new edTouchListener(position));
				holder.cusPayModeGroup.setCheckedChangeListener(new PayModeCheckListener(storeId, payModeMap));
				// Restores focus to the note row touched last, since rebinding replaces the
				// EditText.
				if (focusIndex != -1) {
					if (focusIndex == position) {
						editText.requestFocus();
					}
				}
				// Restoring the saved note fires the watcher, which writes the same text back; the
				// cursor then moves to the end.
				editText.setText(editMap.get(storeId));
				editText.setSelection(editText.getText().length());
				holder.lyMessage.addView(editText);

				List<PayWay> payWays = ((PayModeEntivity) entityTypeBase).getOrderPayModes();
				// Radio buttons are rebuilt from the store's pay ways on each bind. If no mode was
				// chosen yet, 2 is recorded and checked, the same value the cart submit falls back
				// to.
				holder.cusPayModeGroup.removeAllViews();
				for (PayWay payWay : payWays) {
					int payWaytype = payWay.getType();
					holder.cusPayModeGroup.addCusRadioBtn(CommitOrderActivity.this, payWaytype);
				}
				if (payModeMap.get(storeId) != null) {
					holder.cusPayModeGroup.setCheck(payModeMap.get(storeId));
				} else {
					payModeMap.put(storeId, 2);
					holder.cusPayModeGroup.setCheck(payModeMap.get(storeId));
				}
				final Coupon coupon = ((PayModeEntivity) entityTypeBase).getSelectCoupon();
				final ArrayList<Coupon> coupons = ((PayModeEntivity) entityTypeBase).getCouponList();
				// The coupon row shows only while a coupon is selected; a store with a non-empty
				// coupon list starts with its first coupon selected.
				if (coupon == null) {
					holder.rlCoupon.setVisibility(View.GONE);
				} else {
					holder.rlCoupon.setVisibility(View.VISIBLE);
					Double useCondition = coupon.getUseCondition();
					Double usePrice = coupon.getUsePrice();
					holder.tvCoupon.setText("店铺满" + useCondition + "减" + usePrice);
					holder.rlCoupon.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Opens the coupon picker with this store's coupons and its id as a
							// string, under request code ORDERPRODUCT, which onActivityResult
							// matches.
							Intent intent = new Intent(CommitOrderActivity.this, SelectCouponActivity.class);
							intent.putExtra("position",position);
							intent.putExtra("coupons", coupons);
							intent.putExtra("storeId", entityTypeBase.getTypeId()+"");
							startActivityForResult(intent, ORDERPRODUCT);
						}
					});
				}
				break;

			case NODELIVEPRO:
				MyShopCarGoods orderProduct1 = (MyShopCarGoods) entityTypeBase;
				holder.tvProductName.setText(orderProduct1.getProductName());
				holder.tvSpec.setText(orderProduct1.getProductParams());
				holder.tvAmount.setText("￥" + orderProduct1.getSellPrice());
				holder.tvNum.setText("x" + orderProduct1.getAmount());
				break;
			}

			return convertView;

		}

		@Override
		public int getViewTypeCount() {
			// Five types, 0 to 4, matching the row-type constants.
			return 5;
		}

		@Override
		public int getItemViewType(int position) {
			// 返回对应的item类型
			return orderCommitBases.get(position).getLvItemType();
		}

		/**
		 * Records the touched row on finger-up and returns false, so the EditText still handles
		 * the touch itself.
		 */
		class edTouchListener implements View.OnTouchListener {

			private int position;

			public edTouchListener(int position) {
				this.position = position;
			}

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					focusIndex = position;
				}
				return false;
			}

		}
	}

	/**
	 * Writes each checked pay-mode type into the adapter's map under this store id, replacing the
	 * earlier choice.
	 */
	class PayModeCheckListener implements CustomRadioGroup.CheckedChangeListener {
		public int storeId; // 店铺id
		public Map<Integer, Integer> map; // 存储的数据集合

		public PayModeCheckListener(int storeId, Map<Integer, Integer> map) {
			this.storeId = storeId;
			this.map = map;
		}

		@Override
		public void onCheck(int payModeType) {
			map.put(storeId, payModeType);
		}

	}

	/**
	 * Holds the views of whichever row type created it; the fields for other types stay null.
	 */
	class ViewHolder {
		private TextView tvStoreName;
		private TextView tvDeliveFee;
		private TextView tvProductName;
		private TextView tvSpec;
		private TextView tvAmount;
		private TextView tvNum;
		private LinearLayout lyMessage;
		private CustomRadioGroup cusPayModeGroup;
		private TextView tvCoupon;
		private RelativeLayout rlCoupon;
	}

	/**
	 * Saves the full note text into the map after each edit; the position field holds the store id
	 * passed by getView, not a list position.
	 */
	class MessageTextWatcher implements TextWatcher {
		private int position; // 那个item修改了
		private Map<Integer, String> map; // 存储的数据集合

		public MessageTextWatcher(int position, Map<Integer, String> map) {
			this.position = position;
			this.map = map;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (map != null) {
				map.put(position, s.toString());
			}
		}

	}

	// 点击提交订单显示的json格式的数据
	class CommitEntity implements Serializable {
		/**
		 * Gson turns these field names into the keys of the subOrderDto JSON, so renaming a field
		 * changes the request.
		 */
		private List<CommitOrderEntity> orderInfos;
		private String SSOID;
		private Integer source;
		private Integer addressId;

		public Integer getAddressId() {
			return addressId;
		}

		public void setAddressId(Integer addressId) {
			this.addressId = addressId;
		}

		public String getSSOID() {
			return SSOID;
		}

		public void setSSOID(String sSOID) {
			SSOID = sSOID;
		}

		public Integer getSource() {
			return source;
		}

		public void setSource(Integer source) {
			this.source = source;
		}

		public List<CommitOrderEntity> getOrderInfos() {
			return orderInfos;
		}

		public void setOrderInfos(List<CommitOrderEntity> orderInfos) {
			this.orderInfos = orderInfos;
		}

	}

	// 从立即购买过来的数据结构
	class CommitGoodsEntity {
		/**
		 * Flat buy-now payload. Gson serializes these package-private fields by name into
		 * subOrderDto, and the default Gson leaves null fields such as an unset couponId out of
		 * the JSON.
		 */
		Integer amount;
		Integer productId;
		String sku;
		String notices;
		String payableWay;
		Integer couponId;
		Integer addressId;
		String SSOID;
		Integer source;

		public Integer getProductId() {
			return productId;
		}

		public void setProductId(Integer productId) {
			this.productId = productId;
		}

		public String getSku() {
			return sku;
		}

		public void setSku(String sku) {
			this.sku = sku;
		}

		public String getNotices() {
			return notices;
		}

		public void setNotices(String notices) {
			this.notices = notices;
		}

		public String getPayableWay() {
			return payableWay;
		}

		public void setPayableWay(String payableWay) {
			this.payableWay = payableWay;
		}

		public Integer getCouponId() {
			return couponId;
		}

		public void setCouponId(Integer couponId) {
			this.couponId = couponId;
		}

		public Integer getAddressId() {
			return addressId;
		}

		public void setAddressId(Integer addressId) {
			this.addressId = addressId;
		}

		public String getSSOID() {
			return SSOID;
		}

		public void setSSOID(String sSOID) {
			SSOID = sSOID;
		}

		public Integer getSource() {
			return source;
		}

		public void setSource(Integer source) {
			this.source = source;
		}

		public Integer getAmount() {
			return amount;
		}

		public void setAmount(Integer amount) {
			this.amount = amount;
		}

	}

	// 特殊的类型
	class PayModeEntivity extends EntityTypeBase {
		/**
		 * Pay-mode row of a store: the server's pay ways and coupons plus the currently selected
		 * coupon, which the coupon totals and both submit paths read.
		 */
		private List<PayWay> orderPayModes;
		private ArrayList<Coupon> couponList;
		private Coupon selectCoupon; // 选中的优惠劵
		
		public List<PayWay> getOrderPayModes() {
			return orderPayModes;
		}

		public void setOrderPayModes(List<PayWay> orderPayModes) {
			this.orderPayModes = orderPayModes;
		}

		public ArrayList<Coupon> getCouponList() {
			return couponList;
		}

		public void setCouponList(ArrayList<Coupon> couponList) {
			this.couponList = couponList;
		}

		public Coupon getSelectCoupon() {
			return selectCoupon;
		}

		public void setSelectCoupon(Coupon selectCoupon) {
			this.selectCoupon = selectCoupon;
		}

	}

}
