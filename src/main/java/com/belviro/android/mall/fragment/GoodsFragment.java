package com.belviro.android.mall.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.mall.Interface.SaveOrDelete;
import com.belviro.android.mall.activity.CommitOrderActivity;
import com.belviro.android.mall.activity.GoodsDetailActivity;
import com.belviro.android.mall.activity.StoreDetailsActivity;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.entity.ConfirmOrderEntity;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.android.mall.entity.TempGoodsSpec;
import com.belviro.android.mall.utils.NumFormatUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.beidou.R;

import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.List;

/**
 * 商品页：图片、名称、价格、店铺，选规格（颜色、尺码）和数量；
 * 收藏、加入购物车、立即购买、联系卖家、进店铺由商品详情页的按钮交到这里
 */
public class GoodsFragment extends BaseFragment implements GoodsDetailActivity.BuyOrAddGoods {
    private static final int DETAIL = 0;
    private static final int SAVE = 1;
    private static final int ADD = 2;
    private static final int BUY = 3;
    /**
     * 商品详情，加载完成前为 null（分享时要用）
     */
    public ProductInfo proDetail;
    private View view;
    private String pid;
    private ImageView ivImage;
    private TextView tvName;
    private TextView tvPrice;
    private TextView tvStore;
    private RadioGroup rgColor;
    private RadioGroup rgSize;
    private EditText edAmount;
    /**
     * 立即购买时选的规格，结算数据到了一起交给结算页
     */
    private TempGoodsSpec buySpec;
    /**
     * 加入购物车时选的规格和数量，成功后按它更新购物车数量
     */
    private TempGoodsSpec addSpec;

    @Override
    public View initViews() {
        if (view != null) {
            return view;
        }
        ((GoodsDetailActivity) mActivity).setBuyOrAddGoods(this);
        pid = getArguments().getString("pid");
        view = View.inflate(mActivity, R.layout.mall_fragment_goods, null);
        ivImage = (ImageView) view.findViewById(R.id.iv_product_img);
        tvName = (TextView) view.findViewById(R.id.tv_product_name);
        tvPrice = (TextView) view.findViewById(R.id.tv_price);
        tvStore = (TextView) view.findViewById(R.id.tv_store_name);
        rgColor = (RadioGroup) view.findViewById(R.id.rg_color);
        rgSize = (RadioGroup) view.findViewById(R.id.rg_size);
        edAmount = (EditText) view.findViewById(R.id.ed_amount);
        RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/product/productDetail");
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("productId", pid);
        HttpUtils.getInstance().postEntity(new PostEntity(this, DETAIL, ProductDetail.class, params));
        return view;
    }

    private void addSpecs(RadioGroup group, List<String> specs) {
        group.removeAllViews();
        if (specs == null || specs.isEmpty()) {
            group.setVisibility(View.GONE);
            return;
        }
        for (String spec : specs) {
            RadioButton button = new RadioButton(mActivity);
            button.setText(spec);
            group.addView(button);
        }
        // 默认选中第一个规格
        ((RadioButton) group.getChildAt(0)).setChecked(true);
    }

    private String getCheckedSpec(RadioGroup group) {
        View checked = group.findViewById(group.getCheckedRadioButtonId());
        return checked == null ? null : ((RadioButton) checked).getText().toString();
    }

    /**
     * 选中的规格和数量；数量不是正整数时提示并返回 null
     */
    private TempGoodsSpec getSpec() {
        String amount = edAmount.getText().toString().trim();
        if (!amount.matches("[1-9][0-9]{0,3}")) {
            Toast.makeText(mActivity, "请输入正确的数量", Toast.LENGTH_SHORT).show();
            return null;
        }
        TempGoodsSpec spec = new TempGoodsSpec();
        spec.setcSpec(getCheckedSpec(rgColor));
        spec.setsSpec(getCheckedSpec(rgSize));
        spec.setSelectCount(amount);
        return spec;
    }

    /**
     * 规格按结算页的规则拼成 sku："颜色-尺码"，只有一个时就是它
     */
    private String getSku(TempGoodsSpec spec) {
        if (spec.getcSpec() != null && spec.getsSpec() != null) {
            return spec.getcSpec() + "-" + spec.getsSpec();
        }
        return spec.getcSpec() != null ? spec.getcSpec() : spec.getsSpec();
    }

    private RequestParams specParams(String path, TempGoodsSpec spec) {
        RequestParams params = new RequestParams(MyApplication.MALL_HOST + path);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("productId", pid);
        params.addBodyParameter("storeId", "" + proDetail.getStoreId());
        params.addBodyParameter("sku", getSku(spec) == null ? "" : getSku(spec));
        params.addBodyParameter("amount", spec.getSelectCount());
        return params;
    }

    @Override
    public void saveGoods() {
        if (proDetail == null) {
            return;
        }
        RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/product/collect");
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("productId", pid);
        HttpUtils.getInstance().postEntity(new PostEntity(this, SAVE, CollectEntity.class, params));
    }

    @Override
    public void addGoods() {
        TempGoodsSpec spec = proDetail == null ? null : getSpec();
        if (spec != null) {
            addSpec = spec;
            HttpUtils.getInstance().postEntity(new PostEntity(this, ADD, MallBaseData.class, specParams("/buyCart/addCart", spec)));
        }
    }

    @Override
    public void buyGoods() {
        TempGoodsSpec spec = proDetail == null ? null : getSpec();
        if (spec != null) {
            RequestParams params = specParams("/orders/confirmOneOrder20", spec);
            params.addBodyParameter("areaLayer", MyApplication.instance.getMallAreaEntity().getLayer());
            buySpec = spec;
            HttpUtils.getInstance().postEntity(new PostEntity(this, BUY, ConfirmOrderEntity.class, params));
        }
    }

    @Override
    public void jumpToChat() {
        if (proDetail == null || proDetail.getSellerUserId() == null) {
            return;
        }
        if (!MyApplication.instance.isLogin) {
            startActivity(new Intent(mActivity, LoginActivity.class));
            return;
        }
        Intent intent = new Intent(mActivity, PrivateChatActivity.class);
        intent.putExtra("contactPerson", new ContactPersonFriend(null, proDetail.getStoreName(), proDetail.getSellerUserId()));
        intent.putExtra("count", 0);
        startActivity(intent);
    }

    @Override
    public void jumpToShop() {
        if (proDetail != null) {
            Intent intent = new Intent(mActivity, StoreDetailsActivity.class);
            intent.putExtra("storeId", "" + proDetail.getStoreId());
            startActivity(intent);
        }
    }

    private int saveIcon(boolean collect) {
        return collect ? R.mipmap.goods_save_yes : R.mipmap.goods_save_no;
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        MallBaseData data = (MallBaseData) t;
        if (data.getState() == -1) {
            ToastTools.show(mActivity);
            return;
        }
        if (data.getState() != 0) {
            Toast.makeText(mActivity, "" + data.getStateInfo(), Toast.LENGTH_SHORT).show();
            return;
        }
        switch (status) {
            case DETAIL:
                proDetail = ((ProductDetail) t).getResInfo();
                x.image().bind(ivImage, proDetail.getImage());
                tvName.setText(proDetail.getName());
                tvPrice.setText("￥" + NumFormatUtils.convertFileSize(proDetail.getSellPrice()));
                tvStore.setText(proDetail.getStoreName());
                addSpecs(rgColor, proDetail.getcSpecs());
                addSpecs(rgSize, proDetail.getsSpecs());
                ((SaveOrDelete) mActivity).changeSaveStatus(saveIcon(proDetail.isCollect()), false);
                break;
            case SAVE:
                proDetail.setCollect(((CollectEntity) t).isResInfo());
                ((SaveOrDelete) mActivity).changeSaveStatus(saveIcon(proDetail.isCollect()), true);
                break;
            case ADD:
                Toast.makeText(mActivity, "已加入购物车", Toast.LENGTH_SHORT).show();
                ((SaveOrDelete) mActivity).addCartSuccess(Integer.parseInt(addSpec.getSelectCount()));
                break;
            case BUY:
                toCommitOrder((ConfirmOrderEntity) t, buySpec);
                break;
            default:
                break;
        }
    }

    /**
     * 进入结算页（立即购买流程：storeIds 为店铺 id，shopCarIds 为商品 id）
     */
    private void toCommitOrder(ConfirmOrderEntity confirmOrderEntity, TempGoodsSpec spec) {
        Intent intent = new Intent(mActivity, CommitOrderActivity.class);
        intent.putExtra("pageType", "goodDetail");
        intent.putExtra("confirmOrderEntity", confirmOrderEntity);
        intent.putExtra("storeIds", "" + proDetail.getStoreId());
        intent.putExtra("shopCarIds", pid);
        intent.putExtra("tempGoodsSpec", spec);
        startActivity(intent);
    }

    /**
     * 商品详情接口的返回
     */
    public static class ProductDetail extends MallBaseData {
        private ProductInfo resInfo;

        public ProductInfo getResInfo() {
            return resInfo;
        }
    }

    /**
     * 收藏接口的返回：resInfo 为改变后是否已收藏
     */
    static class CollectEntity extends MallBaseData {
        private boolean resInfo;

        public boolean isResInfo() {
            return resInfo;
        }
    }
}
