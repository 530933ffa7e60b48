package com.belviro.android.mall.fragment;

import android.view.View;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.beidou.R;

import org.xutils.http.RequestParams;

/**
 * 商品详情页的"详情"：商品的图文描述
 */
public class GoodsDetailFragment extends BaseFragment {
    private View view;
    private TextView tvDescription;

    @Override
    public View initViews() {
        if (view != null) {
            return view;
        }
        view = View.inflate(mActivity, R.layout.mall_fragment_goods_detail, null);
        tvDescription = (TextView) view.findViewById(R.id.tv_description);
        RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/product/productDetail");
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("productId", getArguments().getString("pid"));
        HttpUtils.getInstance().postEntity(new PostEntity(this, 0, GoodsFragment.ProductDetail.class, params));
        return view;
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        ProductInfo productInfo = ((GoodsFragment.ProductDetail) t).getResInfo();
        if (productInfo != null) {
            tvDescription.setText(productInfo.getDescription());
        }
    }
}
