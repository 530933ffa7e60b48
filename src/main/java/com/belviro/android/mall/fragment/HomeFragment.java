package com.belviro.android.mall.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.activity.AccurateCountActivity;
import com.belviro.android.mall.activity.GoodsDetailActivity;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.entity.AddressLinkedMap;
import com.belviro.android.mall.entity.MoreProductList;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.android.mall.utils.NumFormatUtils;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.beidou.R;

import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.List;

/**
 * 商城首页：本地区的新品上市、精打细算、精品热卖，各显示前几件，"更多"进入 AccurateCountActivity。
 * 请求的 status 即 AccurateCountActivity 的 pageType
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    private static final int PAGE_SIZE = 6;
    private View view;
    private LinearLayout[] sections;

    @Override
    public View initViews() {
        if (view != null) {
            return view;
        }
        view = View.inflate(mActivity, R.layout.mall_fragment_home, null);
        sections = new LinearLayout[]{(LinearLayout) view.findViewById(R.id.ly_new),
                (LinearLayout) view.findViewById(R.id.ly_accurate), (LinearLayout) view.findViewById(R.id.ly_hot)};
        view.findViewById(R.id.tv_more_new).setOnClickListener(this);
        view.findViewById(R.id.tv_more_accurate).setOnClickListener(this);
        view.findViewById(R.id.tv_more_hot).setOnClickListener(this);
        getRemoteDate();
        return view;
    }

    /**
     * 按当前商城地区重新取三类商品
     */
    public void getRemoteDate() {
        if (view == null) {
            return;
        }
        for (int type = 0; type < sections.length; type++) {
            RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/product/areaMoreProductList");
            params.addQueryStringParameter("wd", "xUtils");
            params.addBodyParameter("areaLayer", MyApplication.instance.getMallAreaEntity().getLayer());
            params.addBodyParameter("type", type + "");
            params.addBodyParameter("pageNo", "1");
            params.addBodyParameter("pageSize", PAGE_SIZE + "");
            HttpUtils.getInstance().postEntity(new PostEntity(this, type, MoreProductList.class, params));
        }
    }

    public void refreshPage(AddressLinkedMap addressLinkedMap, AreaEntity areaEntity) {
        getRemoteDate();
    }

    @Override
    public void onReceiveMsg(Object t, int type) {
        MoreProductList.ProductWithPage page = ((MoreProductList) t).getResInfo();
        LinearLayout section = sections[type];
        section.removeAllViews();
        if (page == null || page.getList() == null) {
            return;
        }
        List<ProductInfo> list = page.getList();
        for (final ProductInfo productInfo : list) {
            View item = View.inflate(mActivity, R.layout.mall_product_item, null);
            x.image().bind((ImageView) item.findViewById(R.id.iv_product_img), productInfo.getImage());
            ((TextView) item.findViewById(R.id.tv_product_name)).setText(productInfo.getName());
            ((TextView) item.findViewById(R.id.tv_price)).setText("￥" + NumFormatUtils.convertFileSize(productInfo.getSellPrice()));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
                    intent.putExtra("productInfo", productInfo);
                    startActivity(intent);
                }
            });
            section.addView(item);
        }
    }

    @Override
    public void onClick(View v) {
        int pageType;
        switch (v.getId()) {
            case R.id.tv_more_accurate:
                pageType = 1;
                break;
            case R.id.tv_more_hot:
                pageType = 2;
                break;
            default:
                pageType = 0;
                break;
        }
        Intent intent = new Intent(mActivity, AccurateCountActivity.class);
        intent.putExtra("pageType", pageType);
        startActivity(intent);
    }
}
