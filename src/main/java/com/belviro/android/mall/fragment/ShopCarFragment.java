/*
 * Shows the shopping cart as one flat list of store header rows and product rows, rebuilt from the
 * mall server on each response. getNormalData posts the cart request, and onReceiveMsg dispatches
 * each reply by its status code. A cart reply rebuilds shopCarAllList, then refreshes the total,
 * the select-all icon and the adapter. A checkout reply opens order confirmation, and a delete
 * reply reloads the cart. Edit mode, entered with edit and left with editFinish, swaps the
 * checkout button for the delete button and makes rebuilds take selection from the adapter's edit
 * list.
 */
package com.belviro.android.mall.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.tool.CheckNetwork;
import com.belviro.android.common.util.Arith;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.hmt.util.PopupWindowUtils;
import com.belviro.android.mall.activity.CommitOrderActivity;
import com.belviro.android.mall.activity.MainMarketActivity;
import com.belviro.android.mall.adapter.ShopsCarAdapter;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.entity.ConfirmOrderEntity;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.mall.entity.shopCar.NewShopCar;
import com.belviro.android.mall.entity.shopCar.NewShopCarProduct;
import com.belviro.android.mall.entity.shopCar.NewShopCarStore;
import com.belviro.android.mall.entity.shopCar.NewShopCarTop;
import com.belviro.android.mall.entity.shopCar.ShopCarAreaTipsEntity;
import com.belviro.android.mall.entity.shopCar.ShopCarFatherEntity;
import com.belviro.android.mall.entity.shopCar.ShopCarProductEntity;
import com.belviro.android.mall.entity.shopCar.ShopCarStoreEntity;
import com.belviro.android.mall.enums.EnumProductStatus;
import com.belviro.android.mall.enums.EnumShopCarType;
import com.belviro.android.mall.utils.NumFormatUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.beidou.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class ShopCarFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {
	/**
	 * Request codes are passed to each PostEntity and come back as the status argument of
	 * onReceiveMsg, which uses them to pick the handler.
	 */
	private static final int CHECKOUT = 0;
	private static final int STOREDATE = 1;
	private static final int DELETE = 2;
	/**
	 * Static, so the tips row gets a new id on every load for the life of the process, not just of
	 * this fragment.
	 */
	private static int unReachableId = 0;
	/**
	 * Assigned in initViews, so it points at whichever fragment built or reused its view most
	 * recently.
	 */
	public static ShopCarFragment instance;
	private XListView mGet;
	private RelativeLayout mBottom;
	public ShopsCarAdapter shopsCarAdapter;
	private TextView totalmoney;
	private TextView mLocation;
	/**
	 * The adapter is built on this exact list object, so responses clear and refill it in place
	 * rather than replacing it.
	 */
	public List<ShopCarFatherEntity> shopCarAllList;
	private RelativeLayout rlAllIcon;
	private ImageView mAllIcon;
	/**
	 * Mirrors the select-all icon; flipped by a tap and recomputed by setSelectAll after loads and
	 * on entering edit mode.
	 */
	private boolean isSelectAll = false;
	private boolean isEdit = false;
	private PopupWindow popupWindow;
	private View pupView;
	private Button submit;
	private Button cancel;
	private LinearLayout mNoData;
	private Button btCheckOut;
	private Button btDelete;
	private ImageView mSearch;
	/**
	 * Kept by checkOut so the CHECKOUT reply can forward the same id strings to the order screen.
	 */
	private String shopCarIds;
	private String storeIds;
	private TextView totalmoneyTips;
	/**
	 * Cached so later calls to initViews return the same view without finding widgets or adding
	 * listeners again.
	 */
	private View view;
	private ProgressBar mBar;
	public boolean isInit=false;
	public ShopCarFragment() {
	}

    @Override
    public View initViews() {
        // Set before the early return so a reused view still registers this fragment as the
        // instance.
        instance = this;
        if (view != null) {
            return view;
        }
        view = View.inflate(mActivity, R.layout.fragment_shop_car, null);
        mGet = (XListView) view.findViewById(R.id.list_get);
        mGet.setXListViewListener(this);
        // The whole cart arrives in one response, so only pull-to-refresh is enabled.
        mGet.setPullLoadEnable(false);
        totalmoney = (TextView) view.findViewById(R.id.id_totalmoney);
        totalmoneyTips = (TextView) view.findViewById(R.id.tv_total_money_tips);
        // This icon belongs to the host activity's top bar, not to this fragment's layout.
        mSearch = (ImageView) getActivity().findViewById(R.id.top_iv_right2);
        mBottom = (RelativeLayout) view.findViewById(R.id.bottom);
        mBar = (ProgressBar) view.findViewById(R.id.pb_loading);
        mNoData = (LinearLayout) view.findViewById(R.id.ly_no_order);
        mAllIcon = (ImageView) view.findViewById(R.id.all_select_icon);
        rlAllIcon = (RelativeLayout) view.findViewById(R.id.rl_all_selector);
        mLocation = (TextView) view.findViewById(R.id.tv_go_shop);
        btCheckOut = (Button) view.findViewById(R.id.check_out);
        btDelete = (Button) view.findViewById(R.id.id_delete_button);
        // The delete confirmation view is inflated once and reused by every popup that
        // showDeltepopWindow creates.
        pupView = View.inflate(mActivity, R.layout.mall_shop_car_delete_popu_layout, null);
        submit = (Button) pupView.findViewById(R.id.submit);
        cancel = (Button) pupView.findViewById(R.id.cancel);
        btDelete.setOnClickListener(this);
        submit.setOnClickListener(this);
        cancel.setOnClickListener(this);
        rlAllIcon.setOnClickListener(this);
        btCheckOut.setOnClickListener(this);
        mLocation.setOnClickListener(this);
        shopCarAllList = new ArrayList<ShopCarFatherEntity>();
        mSearch.setVisibility(View.GONE);
        isInit=true;
        return view;
    }


	/**
	 * Besides swapping the buttons, re-evaluates select-all because in edit mode off-shelf
	 * products also count.
	 */
	public void edit() {
		isEdit = true;
		if (shopsCarAdapter != null) {
			this.shopsCarAdapter.showEdit();
		}
		totalmoney.setVisibility(View.GONE);
		totalmoneyTips.setVisibility(View.GONE);
		btCheckOut.setVisibility(View.GONE);
		btDelete.setVisibility(View.VISIBLE);
		setSelectAll();
	}

	public void editFinish(boolean isNet) {
		isEdit = false;
		// Guards against a call before initViews has found the widgets; the adapter is reset
		// regardless.
		if (totalmoney != null) {
			totalmoney.setVisibility(View.VISIBLE);
			totalmoneyTips.setVisibility(View.VISIBLE);
			btCheckOut.setVisibility(View.VISIBLE);
			btDelete.setVisibility(View.GONE);
		}

		if (shopsCarAdapter != null) {
			shopsCarAdapter.editFinish();
			shopsCarAdapter.notifyDataSetChanged();
		}
		// Passing true reloads the cart, so selections come from the server again instead of the
		// edit list.
		if (isNet) {
			getNormalData();
		}
	}

	public void setTotalMoney(Double totalMoney) {
		totalmoney.setText("¥" + totalMoney);
	}

	/**
	 * With no network no request is sent and no reply arrives; otherwise a NewShopCarTop comes
	 * back under STOREDATE.
	 */
	public void getNormalData() {
		if (CheckNetwork.isNetworkAvailable(mActivity)) {
			RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/buyCart/showCart21");
			params.setMultipart(true);
			params.addQueryStringParameter("wd", "xUtils");
			// The cart is requested for the area layer held by the application's current area
			// entity.
			params.addBodyParameter("areaLayer",MyApplication.instance.getAreaEntity().getLayer());
			PostEntity postEntity = new PostEntity(this, STOREDATE, NewShopCarTop.class, params);
			HttpUtils.getInstance().postEntity(postEntity);
		}
	}

	public void refresh() {
		getNormalData();
	}

	/**
	 * Expects the pair from getSelectProIds: index 0 holds comma-terminated cart ids and index 1
	 * holds store ids; an empty id string only shows a toast.
	 */
	public void checkOut(String[] str) {
		this.shopCarIds = str[0];
		this.storeIds = str[1];
        if(shopCarIds.isEmpty()){
            Toast.makeText(mActivity,"没有选中任何商品",Toast.LENGTH_SHORT).show();
        }else{
            String url = MyApplication.MALL_HOST+"/orders/confirmOrders20";
            RequestParams requestParams = new RequestParams(url);
            requestParams.addQueryStringParameter("wd","xUtils");
            requestParams.addBodyParameter("storeIds",this.storeIds);
            requestParams.addBodyParameter("buyCartIds",this.shopCarIds);
            PostEntity<ConfirmOrderEntity> postEntity = new PostEntity<ConfirmOrderEntity>(this, CHECKOUT, ConfirmOrderEntity.class, requestParams);
            HttpUtils.getInstance().postEntity(postEntity);
        }

	}

	/**
	 * The ids string is the comma-terminated list built by getDeleteSelectProIds; the DELETE reply
	 * triggers a reload.
	 */
	public void delete(String shopCarIds) {
		String url = MyApplication.MALL_HOST+"/buyCart/deleteCarts";
		RequestParams requestParams = new RequestParams(url);
		requestParams.addQueryStringParameter("wd","xUtils");
		requestParams.addBodyParameter("ids",shopCarIds);
		requestParams.addBodyParameter("token","3");
		PostEntity<MallBaseData> postEntity = new PostEntity<MallBaseData>(this, DELETE, MallBaseData.class, requestParams);
		HttpUtils.getInstance().postEntity(postEntity);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads each time the fragment resumes, so returning from the order screen shows the
		// current cart.
		getNormalData();
	}


	@Override
	public void onReceiveMsg(Object t, int status) {
		if (status == CHECKOUT) {
			ConfirmOrderEntity confirmOrderEntity = (ConfirmOrderEntity) t;
			// State -1 shows the generic toast and state 1 shows the server's message; any other
			// state continues to the order screen.
			if(confirmOrderEntity.getState()==-1){
                ToastTools.show(mActivity);
            }else if(confirmOrderEntity.getState()==1){
                Toast.makeText(mActivity, ""+confirmOrderEntity.getStateInfo(), Toast.LENGTH_SHORT).show();
            }else{
                Intent intent = new Intent(mActivity, CommitOrderActivity.class);
                intent.putExtra("confirmOrderEntity", confirmOrderEntity);
                intent.putExtra("storeIds", storeIds);
                intent.putExtra("shopCarIds", shopCarIds);
                startActivity(intent);
            }
		}

		if (status == STOREDATE) {
			// Cleared first so the list holds only rows from this response.
			shopCarAllList.clear();
			NewShopCarTop carShow = (NewShopCarTop) t;
            // This local list holds the same rows as the field once they are added, so either one
            // serves the empty check further down.
            List<ShopCarFatherEntity> shopCarAllList = initLocalDate(carShow);
            this.shopCarAllList.addAll(shopCarAllList);
			if (this.shopCarAllList.size() > 0) {
				mBottom.setVisibility(View.VISIBLE);
				mNoData.setVisibility(View.GONE);
                setTotalPrice();
                setSelectAll();
			} else {
				mBottom.setVisibility(View.GONE);
				mNoData.setVisibility(View.VISIBLE);
			}
			// The adapter is created on the first reply only; later replies just notify it,
			// because the list object never changes.
			if (shopsCarAdapter == null) {
				shopsCarAdapter = new ShopsCarAdapter(mActivity, this.shopCarAllList,this);
				mGet.setAdapter(shopsCarAdapter);
			} else {
				shopsCarAdapter.notifyDataSetChanged();
			}
            // Tells the host activity to show or hide its edit control, depending on whether the
            // cart has rows.
            if(shopCarAllList.isEmpty()){
                ((MainMarketActivity)mActivity).hideEdit();
            }else{
                ((MainMarketActivity)mActivity).showEdit();
            }
		}
		if (status == DELETE) {
			getNormalData();
		}

	}

	@Override
	public void onFinished() {
		// Runs after each request ends, hiding the loading bar and closing any pull-to-refresh in
		// progress.
		mBar.setVisibility(View.GONE);
		super.onFinished();
		mGet.stopRefresh();
	}

	/**
	 * Builds rows in display order: each store from view followed by its products, then, only if
	 * none has stores, one tips row followed by those stores and their products. Null lists count
	 * as empty. For example, view holding store A with two products and none holding store B with
	 * one product gives six rows: A, a1, a2, tips, B, b1.
	 */
	private List<ShopCarFatherEntity> initLocalDate(NewShopCarTop carShow) {
        NewShopCar myShopCarInfo = carShow.getResInfo();
        List<ShopCarFatherEntity> lists = new ArrayList<>();
        List<NewShopCarStore> views = myShopCarInfo.getView();
        List<NewShopCarStore> items = myShopCarInfo.getNone();
        if (views == null) {
			views = new ArrayList<>();
		}

        if (items == null) {
			items = new ArrayList<>();
		}
        for (NewShopCarStore newShopCarStore : views) {
            initReachAbleShopCareItem(lists, newShopCarStore);
        }

        if(items!=null && !items.isEmpty()){
            ShopCarAreaTipsEntity shopCarAreaTipsEntity = new ShopCarAreaTipsEntity();
            shopCarAreaTipsEntity.setId(unReachableId++);
            shopCarAreaTipsEntity.setTitle("下架或过期");
			lists.add(shopCarAreaTipsEntity);
            for (NewShopCarStore myShopCarData : items) {
                initReachAbleShopCareItemNone(lists,myShopCarData);
            }
        }
		return lists;
	}

	private void initUnReachAbleShopCareItem(List<ShopCarFatherEntity> lists, NewShopCarProduct myShopCarData, EnumProductStatus productStatus) {
		ShopCarProductEntity shopCarProductEntity = ShopCarProductEntity.getByServer(myShopCarData, productStatus);
		if (!shopCarProductEntity.isSelected()) {
			if (isEdit && shopsCarAdapter.editSeleteList.contains("" + shopCarProductEntity.getId())) {
				shopCarProductEntity.setIsSelected(true);
			}
		} else {
			if (isEdit && !shopsCarAdapter.editSeleteList.contains("" + shopCarProductEntity.getId())) {
				shopCarProductEntity.setIsSelected(false);
			}
		}
		lists.add(shopCarProductEntity);
	}

	/**
	 * Same as initReachAbleShopCareItem, but products are marked UNSHELF.
	 */
	private void initReachAbleShopCareItemNone(List<ShopCarFatherEntity> lists, NewShopCarStore myShopCarData) {
        ShopCarStoreEntity shopCarStoreEntity = ShopCarStoreEntity.getByServer(myShopCarData);
		lists.add(shopCarStoreEntity);
		boolean isStoreSelected = true;
		for (NewShopCarProduct myShopCarGoods : myShopCarData.getBuyCarts()) {
            // In edit mode this reads the adapter's edit list, so the adapter must already exist
            // at that point.
            ShopCarProductEntity shopCarProductEntity = ShopCarProductEntity.getByServer(myShopCarGoods, EnumProductStatus.UNSHELF);
			if (!shopCarProductEntity.isSelected()) {
				if (isEdit && shopsCarAdapter.editSeleteList.contains("" + shopCarProductEntity.getId())) {
					shopCarProductEntity.setIsSelected(true);
				} else {
					isStoreSelected = false;
				}

			} else {
				if (isEdit && !shopsCarAdapter.editSeleteList.contains("" + shopCarProductEntity.getId())) {
					shopCarProductEntity.setIsSelected(false);
					isStoreSelected = false;
				}
			}
			shopCarProductEntity.setFatherEntity(shopCarStoreEntity);
			shopCarStoreEntity.getChildren().add(shopCarProductEntity);
			lists.add(shopCarProductEntity);
		}
		shopCarStoreEntity.setIsSelected(isStoreSelected);
	}

	/**
	 * Adds a store row, then each product row linked to it as parent and child. Outside edit mode
	 * a product keeps the server's selected flag. In edit mode the adapter's edit list decides:
	 * selected if its id is listed, unselected if not.
	 */
	private void initReachAbleShopCareItem(List<ShopCarFatherEntity> lists, NewShopCarStore myShopCarData) {
        ShopCarStoreEntity shopCarStoreEntity = ShopCarStoreEntity.getByServer(myShopCarData);
		lists.add(shopCarStoreEntity);
		// The store ends up selected only if every product does; a store with no products stays
		// selected.
		boolean isStoreSelected = true;
		for (NewShopCarProduct myShopCarGoods : myShopCarData.getBuyCarts()) {
            ShopCarProductEntity shopCarProductEntity = ShopCarProductEntity.getByServer(myShopCarGoods, EnumProductStatus.ACTIVE);
			if (!shopCarProductEntity.isSelected()) {
				if (isEdit && shopsCarAdapter.editSeleteList.contains("" + shopCarProductEntity.getId())) {
					shopCarProductEntity.setIsSelected(true);
				} else {
					isStoreSelected = false;
				}

			} else {
				if (isEdit && !shopsCarAdapter.editSeleteList.contains("" + shopCarProductEntity.getId())) {
					shopCarProductEntity.setIsSelected(false);
					isStoreSelected = false;
				}
			}
			shopCarProductEntity.setFatherEntity(shopCarStoreEntity);
			shopCarStoreEntity.getChildren().add(shopCarProductEntity);
			lists.add(shopCarProductEntity);
		}
		shopCarStoreEntity.setIsSelected(isStoreSelected);
	}

	/**
	 * An empty cart, or one outside edit mode with no active products, is never all selected.
	 * Otherwise every active product must be selected, and off-shelf products must be too only in
	 * edit mode; store and tips rows are ignored. For example, outside edit mode, a selected
	 * active a1 and an unselected off-shelf b1 still count as all selected.
	 */
	public void setSelectAll() {
        boolean isSelectAll = true;
        if(shopCarAllList.isEmpty()){
            isSelectAll = false;
        }else{
            if(isEdit || hasActive()){
                for (ShopCarFatherEntity shopCarFather : shopCarAllList) {
                    if(shopCarFather.getShopCarType() == EnumShopCarType.PRODUCT){
                        ShopCarProductEntity productEntity = (ShopCarProductEntity)shopCarFather;
                        if(EnumProductStatus.ACTIVE == productEntity.getProductStatus()){
                            if(!shopCarFather.isSelected()){
                                isSelectAll = false;
                                break ;
                            }
                        }else{
                            if(isEdit && !shopCarFather.isSelected()){
                                isSelectAll = false;
                                break ;
                            }
                        }
                    }
                }
            }else{
                isSelectAll = false;
            }
        }
		this.isSelectAll = isSelectAll;
		if (isSelectAll) {
			mAllIcon.setImageResource(R.mipmap.red_selected_yes);
		} else {
			mAllIcon.setImageResource(R.mipmap.red_selected_no);
		}
	}

	/**
	 * True as soon as any product row has ACTIVE status; store and tips rows are skipped.
	 */
	private boolean hasActive() {
		for (ShopCarFatherEntity shopCarFather : shopCarAllList) {
			if(shopCarFather.getShopCarType() == EnumShopCarType.PRODUCT){
				ShopCarProductEntity productEntity = (ShopCarProductEntity)shopCarFather;
				if(EnumProductStatus.ACTIVE == productEntity.getProductStatus()){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Only selected ACTIVE product rows count; each row's sell price and amount are combined
	 * through Arith and summed, so off-shelf items never reach the total.
	 */
	public void setTotalPrice() {
		double totalMoney = 0;
		for (ShopCarFatherEntity shopCarFather : shopCarAllList) {
			if(shopCarFather.getShopCarType() == EnumShopCarType.PRODUCT){
				if (shopCarFather.isSelected()) {
					ShopCarProductEntity shopCarProduct = (ShopCarProductEntity)shopCarFather;
					if(EnumProductStatus.ACTIVE == shopCarProduct.getProductStatus()){
						double productPrice = shopCarProduct.getSellPrice();
						int amount = shopCarProduct.getAmount();
						productPrice = Arith.getByMutibyInteger(productPrice, amount);
						totalMoney = Arith.add(totalMoney, productPrice);
					}
				}
			}
		}
		totalmoney.setText("¥" + NumFormatUtils.convertFileSize(totalMoney));
	}

	/**
	 * Collects only selected ACTIVE products, each id followed by a comma, plus their store ids
	 * without repeats, in first-seen order. For example, products 5 and 7 in store 2 and product 9
	 * in store 3 give "5,7,9," and "2,3,". No selection gives two empty strings, which the callers
	 * check.
	 */
	public String[] getSelectProIds() {
		List<String> listProducets = new ArrayList<>();
		List<String> listsStrore = new ArrayList<>();
		StringBuffer productSB = new StringBuffer();
		StringBuffer storeSB = new StringBuffer();
		for (ShopCarFatherEntity shopCarFather : shopCarAllList) {
			if(shopCarFather.getShopCarType() == EnumShopCarType.PRODUCT){
				ShopCarProductEntity shopCarProduct = (ShopCarProductEntity)shopCarFather;
				if (shopCarProduct.isSelected() && shopCarProduct.getProductStatus() == EnumProductStatus.ACTIVE) {
					listProducets.add(shopCarProduct.getId() + ",");
					if (!listsStrore.contains(shopCarProduct.getFatherEntity().getId() + ",")) {
						listsStrore.add(shopCarProduct.getFatherEntity().getId() + ",");
					}
				}
			}
		}
		for (String str : listProducets) {
			productSB.append(str);
		}

		for (String str : listsStrore) {
			storeSB.append(str);
		}
		return new String[] { productSB.toString(), storeSB.toString() };
	}

	/**
	 * Unlike getSelectProIds this includes selected off-shelf products too, and skips the store id
	 * when a product has no parent.
	 */
	public String[] getDeleteSelectProIds() {
		List<String> listProducets = new ArrayList<>();
		List<String> listsStrore = new ArrayList<>();
		StringBuffer productSB = new StringBuffer();
		StringBuffer storeSB = new StringBuffer();
		for (ShopCarFatherEntity shopCarFather : shopCarAllList) {
			if(shopCarFather.getShopCarType() == EnumShopCarType.PRODUCT){
				ShopCarProductEntity shopCarProduct = (ShopCarProductEntity)shopCarFather;
                if (shopCarProduct.isSelected()) {
                    listProducets.add(shopCarProduct.getId() + ",");
                    if (shopCarProduct.getFatherEntity() != null && !listsStrore.contains(shopCarProduct.getFatherEntity().getId() + ",")) {
                        listsStrore.add(shopCarProduct.getFatherEntity().getId() + ",");
                    }
                }
			}
		}
		for (String str : listProducets) {
			productSB.append(str);
		}

		for (String str : listsStrore) {
			storeSB.append(str);
		}
		return new String[] { productSB.toString(), storeSB.toString() };
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;
		// The chosen ids are stored as the popup view's tag, so the confirm button can read them
		// back later.
		case R.id.id_delete_button:
			String[] str = getDeleteSelectProIds();
			String proStr = str[0];
			if (proStr.isEmpty()) {
				Toast.makeText(mActivity, "未选中任何商品", Toast.LENGTH_SHORT).show();
				return;
			}
			showDeltepopWindow(proStr);
			break;
		case R.id.tv_go_shop:
			MainMarketActivity mainMarketActivity = (MainMarketActivity) mActivity;
			// Asks the host activity to switch to the item at index 0 so the user can go shopping.
			mainMarketActivity.setItem(null, 0, null, null);
			break;
		case R.id.submit:
			if (pupView != null) {
				String ids = (String) pupView.getTag();
				delete(ids);
			}
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;
		case R.id.rl_all_selector:
			// The toggle applies to every row, including store and tips rows, and sb gathers all
			// of their ids.
			isSelectAll = !isSelectAll;
			if (isSelectAll) {
				mAllIcon.setImageResource(R.mipmap.red_selected_yes);
			} else {
				mAllIcon.setImageResource(R.mipmap.red_selected_no);
			}
			if (shopCarAllList != null) {
				StringBuffer sb = new StringBuffer();
				for (ShopCarFatherEntity shopCarFather : shopCarAllList) {
					shopCarFather.setIsSelected(isSelectAll);
					sb.append(shopCarFather.getId() + ",");
				}
				if (shopsCarAdapter != null) {
					shopsCarAdapter.notifyDataSetChanged();
					// Outside edit mode the new state is sent through the adapter's selcetItem
					// with "1" or "0" and the total is recomputed; in edit mode the change stays
					// local.
					if (!isEdit) {
						if (isSelectAll) {
							shopsCarAdapter.selcetItem(sb.toString(), "1");
						} else {
							shopsCarAdapter.selcetItem(sb.toString(), "0");
						}
						setTotalPrice();
					}
				}
			}
			break;
		case R.id.check_out:
			String[] str1 = getSelectProIds();
			String proStr1 = str1[0];
			if (proStr1.isEmpty()) {
				Toast.makeText(mActivity, "未选中任何商品", Toast.LENGTH_SHORT).show();
				return;
			}
			checkOut(str1);
			break;
		default:
			break;
		}
	}

	/**
	 * Closes any popup that is still showing, then opens a new one anchored to the delete button
	 * and stores the given ids in its tag.
	 */
	public void showDeltepopWindow(Object object) {
		if (null != popupWindow && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		popupWindow = PopupWindowUtils.popupWindow(btDelete, pupView, mActivity);
		pupView.setTag(object);
	}

	/**
	 * Left empty because loading more is disabled in initViews.
	 */
	@Override
	public void onLoadMore() {
	}

	@Override
	public void onRefresh() {
		getNormalData();
		// With no network getNormalData sends nothing and no onFinished follows, so the refresh is
		// stopped here instead.
		if (!CheckNetwork.isNetworkAvailable(mActivity)) {
			mGet.stopRefresh();
		}
	}
}
