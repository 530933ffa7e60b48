package com.belviro.android.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.mall.entity.shopCar.ShopCarAreaTipsEntity;
import com.belviro.android.mall.entity.shopCar.ShopCarFatherEntity;
import com.belviro.android.mall.entity.shopCar.ShopCarProductEntity;
import com.belviro.android.mall.entity.shopCar.ShopCarStoreEntity;
import com.belviro.android.mall.enums.EnumProductStatus;
import com.belviro.android.mall.enums.EnumShopCarType;
import com.belviro.android.mall.fragment.ShopCarFragment;
import com.belviro.android.mall.utils.NumFormatUtils;
import com.belviro.beidou.R;

import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车列表：店铺行、商品行（选中、加减数量）和下架提示头。
 * 平时选中和数量的修改发给服务器；编辑（删除）时的选中只记在 editSeleteList 里
 */
public class ShopsCarAdapter extends BaseAdapter {
    /**
     * 修改发给服务器后，用 ShopCarFragment 的 DELETE 回调码让它重新加载购物车
     */
    private static final int RELOAD = 2;
    private Context context;
    private List<ShopCarFatherEntity> list;
    private ShopCarFragment fragment;
    private boolean isEdit;
    /**
     * 编辑时选中的商品（购物车 id 的字符串）
     */
    public List<String> editSeleteList = new ArrayList<>();
    /**
     * 进入编辑前选中的商品，结束编辑时还原
     */
    private List<String> normalSeleteList = new ArrayList<>();

    public ShopsCarAdapter(Context context, List<ShopCarFatherEntity> list, ShopCarFragment fragment) {
        this.context = context;
        this.list = list;
        this.fragment = fragment;
    }

    public void showEdit() {
        isEdit = true;
        normalSeleteList.clear();
        editSeleteList.clear();
        for (ShopCarFatherEntity entity : list) {
            if (entity.getShopCarType() == EnumShopCarType.PRODUCT && entity.isSelected()) {
                normalSeleteList.add("" + entity.getId());
            }
            entity.setIsSelected(false);
        }
        notifyDataSetChanged();
    }

    public void editFinish() {
        if (!isEdit) {
            return;
        }
        isEdit = false;
        editSeleteList.clear();
        for (ShopCarFatherEntity entity : list) {
            if (entity.getShopCarType() == EnumShopCarType.PRODUCT) {
                entity.setIsSelected(normalSeleteList.contains("" + entity.getId()));
            }
        }
        for (ShopCarFatherEntity entity : list) {
            if (entity.getShopCarType() == EnumShopCarType.STORE) {
                entity.setIsSelected(allSelected(((ShopCarStoreEntity) entity).getChildren()));
            }
        }
    }

    /**
     * 把 ids（逗号结尾的购物车 id 列表）设为选中（"1"）或不选中（"0"）
     */
    public void selcetItem(String ids, String isSelected) {
        RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/buyCart/selectCarts");
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("ids", ids);
        params.addBodyParameter("isSelected", isSelected);
        HttpUtils.getInstance().postEntity(new PostEntity(fragment, RELOAD, MallBaseData.class, params));
    }

    private void changeAmount(ShopCarProductEntity product, int amount) {
        product.setAmount(amount);
        notifyDataSetChanged();
        fragment.setTotalPrice();
        RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/buyCart/changeAmount");
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("id", "" + product.getId());
        params.addBodyParameter("amount", "" + amount);
        HttpUtils.getInstance().postEntity(new PostEntity(fragment, RELOAD, MallBaseData.class, params));
    }

    private boolean allSelected(List<ShopCarProductEntity> products) {
        boolean any = false;
        for (ShopCarProductEntity product : products) {
            // 平时下架的商品不能选中，不计入店铺是否全选
            if (!isEdit && product.getProductStatus() != EnumProductStatus.ACTIVE) {
                continue;
            }
            if (!product.isSelected()) {
                return false;
            }
            any = true;
        }
        return any;
    }

    /**
     * 点了商品行或店铺行的选中图标：改变这些商品的选中，平时发给服务器，编辑时只记下来
     */
    private void select(List<ShopCarProductEntity> products, boolean selected) {
        StringBuilder ids = new StringBuilder();
        for (ShopCarProductEntity product : products) {
            // 平时只有可购买的商品能选中结算
            if (!isEdit && product.getProductStatus() != EnumProductStatus.ACTIVE) {
                continue;
            }
            product.setIsSelected(selected);
            String id = "" + product.getId();
            ids.append(id).append(",");
            editSeleteList.remove(id);
            if (isEdit && selected) {
                editSeleteList.add(id);
            }
        }
        for (ShopCarFatherEntity entity : list) {
            if (entity.getShopCarType() == EnumShopCarType.STORE) {
                entity.setIsSelected(allSelected(((ShopCarStoreEntity) entity).getChildren()));
            }
        }
        notifyDataSetChanged();
        fragment.setSelectAll();
        if (!isEdit && ids.length() > 0) {
            fragment.setTotalPrice();
            selcetItem(ids.toString(), selected ? "1" : "0");
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getShopCarType().ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShopCarFatherEntity entity = list.get(position);
        switch (entity.getShopCarType()) {
            case STORE:
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.mall_shop_car_store_item, null);
                }
                final ShopCarStoreEntity store = (ShopCarStoreEntity) entity;
                ((TextView) convertView.findViewById(R.id.tv_store_name)).setText(store.getStoreName());
                bindSelect(convertView, store.isSelected(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select(store.getChildren(), !store.isSelected());
                    }
                });
                break;
            case PRODUCT:
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.mall_shop_car_product_item, null);
                }
                bindProduct(convertView, (ShopCarProductEntity) entity);
                break;
            default:
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.mall_shop_car_tips_item, null);
                }
                ((TextView) convertView.findViewById(R.id.tv_title)).setText(((ShopCarAreaTipsEntity) entity).getTitle());
                break;
        }
        return convertView;
    }

    private void bindSelect(View view, boolean selected, View.OnClickListener listener) {
        ImageView ivSelect = (ImageView) view.findViewById(R.id.iv_select);
        ivSelect.setImageResource(selected ? R.mipmap.red_selected_yes : R.mipmap.red_selected_no);
        ivSelect.setOnClickListener(listener);
    }

    private void bindProduct(View view, final ShopCarProductEntity product) {
        boolean active = product.getProductStatus() == EnumProductStatus.ACTIVE;
        ((TextView) view.findViewById(R.id.tv_product_name)).setText(product.getProductName());
        ((TextView) view.findViewById(R.id.tv_spec)).setText(product.getProductParams());
        ((TextView) view.findViewById(R.id.tv_price)).setText("￥" + NumFormatUtils.convertFileSize(product.getSellPrice()));
        ((TextView) view.findViewById(R.id.tv_number)).setText("" + product.getAmount());
        x.image().bind((ImageView) view.findViewById(R.id.iv_product_img), product.getImage());
        bindSelect(view, product.isSelected(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ShopCarProductEntity> products = new ArrayList<>();
                products.add(product);
                select(products, !product.isSelected());
            }
        });
        // 下架的商品平时不能选中，也不能改数量
        view.findViewById(R.id.iv_select).setVisibility(active || isEdit ? View.VISIBLE : View.INVISIBLE);
        View tvMinus = view.findViewById(R.id.tv_minus);
        View tvPlus = view.findViewById(R.id.tv_plus);
        tvMinus.setEnabled(active && product.getAmount() > 1);
        tvPlus.setEnabled(active);
        tvMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAmount(product, product.getAmount() - 1);
            }
        });
        tvPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAmount(product, product.getAmount() + 1);
            }
        });
    }
}
