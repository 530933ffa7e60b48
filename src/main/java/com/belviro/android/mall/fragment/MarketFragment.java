package com.belviro.android.mall.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.activity.GoodsDetailActivity;
import com.belviro.android.mall.adapter.AccurateCountAdapter;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.entity.MoreProductList;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.beidou.R;

import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品页：本地区的商品（可按分类 categoryId 或分类层级 cateLayer 筛选），滑到底部加载下一页
 */
public class MarketFragment extends BaseFragment {
    private static final int PAGE_SIZE = 12;
    private View view;
    private GridView gvProducts;
    private TextView tvCate;
    private List<ProductInfo> list = new ArrayList<>();
    private AccurateCountAdapter adapter;
    private String categoryId;
    private String cateLayer;
    private String cateName;
    private int pageNo = 1;
    /**
     * 服务器给 -1 表示已是最后一页
     */
    private int pageFlag;
    private boolean loading;
    /**
     * 最近一次请求的页码，其他页码的返回不再处理
     */
    private int requestPage;
    private int pendingCount;

    @Override
    public View initViews() {
        if (view != null) {
            return view;
        }
        view = View.inflate(mActivity, R.layout.mall_fragment_market, null);
        tvCate = (TextView) view.findViewById(R.id.tv_cate);
        gvProducts = (GridView) view.findViewById(R.id.gv_products);
        adapter = new AccurateCountAdapter(mActivity, list);
        gvProducts.setAdapter(adapter);
        gvProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
                intent.putExtra("productInfo", list.get(position));
                startActivity(intent);
            }
        });
        gvProducts.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView v, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && pageFlag != -1 && !loading) {
                    getData(pageNo + 1);
                }
            }
        });
        showCate();
        getData(1);
        return view;
    }

    /**
     * 按分类 id 筛选（都为 null 时显示全部），回到第一页
     */
    public void refresh(String categoryId, String img, String name) {
        this.categoryId = categoryId;
        this.cateLayer = null;
        this.cateName = name;
        showCate();
        getData(1);
    }

    /**
     * 按分类层级筛选
     */
    public void firstCate(String img, String name, String layer) {
        this.categoryId = null;
        this.cateLayer = layer;
        this.cateName = name;
        showCate();
        getData(1);
    }

    private void showCate() {
        if (tvCate != null) {
            tvCate.setVisibility(cateName == null ? View.GONE : View.VISIBLE);
            tvCate.setText(cateName);
        }
    }

    private void getData(int page) {
        if (view == null) {
            return;
        }
        loading = true;
        pendingCount++;
        requestPage = page;
        RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/product/moreProductList");
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("areaLayer", MyApplication.instance.getMallAreaEntity().getLayer());
        params.addBodyParameter("categoryId", categoryId);
        params.addBodyParameter("cateLayer", cateLayer);
        params.addBodyParameter("pageNo", page + "");
        params.addBodyParameter("pageSize", PAGE_SIZE + "");
        HttpUtils.getInstance().postEntity(new PostEntity(this, page, MoreProductList.class, params));
    }

    @Override
    public void onReceiveMsg(Object t, int page) {
        if (page != requestPage) {
            return;
        }
        MoreProductList.ProductWithPage productWithPage = ((MoreProductList) t).getResInfo();
        if (productWithPage == null) {
            return;
        }
        if (page == 1) {
            list.clear();
        }
        pageNo = productWithPage.getCurrentPageNo();
        pageFlag = productWithPage.getPageFlag();
        if (productWithPage.getList() != null) {
            list.addAll(productWithPage.getList());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFinished() {
        if (--pendingCount <= 0) {
            pendingCount = 0;
            loading = false;
        }
    }
}
