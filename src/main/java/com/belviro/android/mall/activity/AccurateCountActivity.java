/*
 * Lists products for one section (new arrivals, budget picks or hot sales) in a grid inside a
 * pull-to-refresh scroll view. The intent extras pageType, storeId and isArea choose the endpoint,
 * title, adapter and column count. getDataFromServer posts a paged request tagged with a state
 * (initial, load more or refresh). onReceiveMsg merges the returned page into the shared list and
 * then either creates the section's adapter or notifies it. loadState, set by onRefresh and
 * onLoadMore and cleared by onFinished, keeps a second pull from starting while one is marked
 * loading.
 */
package com.belviro.android.mall.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.markmao.pulltorefresh.widget.XScrollView;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.adapter.AccurateCountAdapter;
import com.belviro.android.mall.adapter.HotSaleAdapter;
import com.belviro.android.mall.adapter.NewCommodityAdapter;
import com.belviro.android.mall.entity.MoreProductList;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.beidou.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 精打细算, 精品热卖, 新品上市, 更多的页面
 */
public class AccurateCountActivity extends BaseActivity implements XScrollView.IXScrollViewListener{

    /**
     * Defaults to 0 (NEWCOMMODITY). It also goes to the server as the type parameter.
     */
    private int pageType;
    private XScrollView scrollView;
    private GridView gvContent;
    private TextView tvTop;
    private LinearLayout lyBack;

    /**
     * Only START or LOADING; onFinished is the only place it returns to START.
     */
    private int loadState = START;
    private static final int LOADING = 1;
    private static final int START = 0;
    private List<ProductInfo> list;
    private static final int INITDATA = 0;
    private static final int LOADMORE = 1;
    private static final int REFRESHDATA = 2;
    private Handler mHandler;
    private static final int NEWCOMMODITY = 0;
    private static final int ACCURATECOUNT = 1;
    private static final int HOTSALE = 2;
    /**
     * Fixed at 12 per request. pageNo is 1 for the first and refreshed loads.
     */
    private int pageSize = 12;
    private int pageNo = 1;
    /**
     * -1 from the server means no further page. It disables pull-to-load and blocks onLoadMore.
     */
    private int pageFlag = 0;
    private NewCommodityAdapter newCommodityAdapter;
    private AccurateCountAdapter accurateCountAdapter;
    private HotSaleAdapter hotSaleAdapter;
    /**
     * The page number the server last reported; the next load-more asks for this plus one.
     */
    private int currentPage;
    private String storeId;
    private boolean isArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageType = getIntent().getIntExtra("pageType", 0);
        storeId = getIntent().getStringExtra("storeId");
        // isArea defaults to true, so without the extra a platform page uses the regional
        // endpoint.
        isArea = getIntent().getBooleanExtra("isArea", true);
        setContentView(R.layout.activity_mall_accurate_more);
        scrollView = (XScrollView) findViewById(R.id.scroll_view);
        tvTop = (TextView) findViewById(R.id.top_tv);
        lyBack = (LinearLayout) findViewById(R.id.ly_back);
        list = new ArrayList<>();
        mHandler = new Handler();
        // The request goes out before initView runs. onReceiveMsg writes to gvContent, which only
        // initView assigns.
        getDataFromServer(INITDATA);
        initView();
    }

    private void initView() {
        switch (pageType) {
            case NEWCOMMODITY:
                tvTop.setText("新品上市");
                break;
            case ACCURATECOUNT:
                tvTop.setText("精打细算");
                break;
            case HOTSALE:
                tvTop.setText("精品热卖");
                break;
        }
        lyBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AccurateCountActivity.this.finish();
            }
        });
        // Pull-to-load starts off and is switched on only by a response whose pageFlag is not -1.
        scrollView = (XScrollView) findViewById(R.id.scroll_view);
        scrollView.setPullRefreshEnable(true);
        scrollView.setPullLoadEnable(false);
        scrollView.setIXScrollViewListener(this);

        View content = View.inflate(this, R.layout.mall_scrollview_content, null);

        if (content != null) {
            gvContent = (GridView) content.findViewById(R.id.gv_scroll_content);
            gvContent.setFocusable(false);
            gvContent.setFocusableInTouchMode(false);

            // Hot sales use 2 columns; the other sections keep the column count from the layout.
            if(pageType == HOTSALE){
                gvContent.setNumColumns(2);
            }

            gvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // Opens the detail page with the tapped ProductInfo as an extra. A null item
                    // is ignored.
                    ProductInfo productInfo = (ProductInfo) parent.getAdapter().getItem(position);
                    if (productInfo != null) {
                        Intent intent = new Intent(AccurateCountActivity.this, GoodsDetailActivity.class);
                        intent.putExtra("productInfo", productInfo);
                        startActivity(intent);
                    }
                }
            });
        }

        scrollView.setView(content);
    }

    /**
     * 初始化商品数据
     */
    public void getList() {
        // Appends 12 blank ProductInfo objects to the shared list without touching any adapter.
        for (int i = 0; i < 12; i++) {

            ProductInfo productInfo = new ProductInfo();

            list.add(productInfo);

        }

    }

    /**
     * 从外部获取数据
     *
     * @param state 请求类型：初始化、加载更多或刷新
     */
    public void getDataFromServer(final int state) {
        String url;
        // A null storeId with isArea false uses moreProductList, and with isArea true uses
        // areaMoreProductList. Any storeId uses storeProductList whatever isArea is.
        if (storeId == null) {//平台
            if (!isArea) {//普通商品
                url = MyApplication.MALL_HOST + "/product/moreProductList";//平台更多接口
            } else {//特产销售
                url = MyApplication.MALL_HOST + "/product/areaMoreProductList";
            }
        } else {//门店
            url = MyApplication.MALL_HOST + "/product/storeProductList";
        }
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd", "xUtils");
        // storeId is added even when it is null. areaLayer comes from the application's current
        // mall area.
        requestParams.addBodyParameter("areaLayer", MyApplication.instance.getMallAreaEntity().getLayer());
        requestParams.addBodyParameter("type", pageType + "");
        requestParams.addBodyParameter("pageNo", pageNo + "");
        requestParams.addBodyParameter("storeId", storeId);
        requestParams.addBodyParameter("pageSize", pageSize + "");
        PostEntity postEntity = new PostEntity(this, state, MoreProductList.class, requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    @Override
    public void onReceiveMsg(Object t, int state) {
        MoreProductList moreProductList = (MoreProductList) t;
        // Reads pageFlag and currentPage before the null-list check, so both update even when the
        // list is missing.
        MoreProductList.ProductWithPage productWithPage = moreProductList.getResInfo();
        pageFlag = productWithPage.getPageFlag();
        if (pageFlag == -1) {
            scrollView.setPullLoadEnable(false);
        } else {
            scrollView.setPullLoadEnable(true);
        }
        currentPage = productWithPage.getCurrentPageNo();
        List<ProductInfo> list = productWithPage.getList();
        // With a null list nothing is merged, and the refresh and load indicators are not stopped.
        if (list != null) {
            // REFRESHDATA clears the old items first; INITDATA and LOADMORE simply append.
            switch (state){
                case INITDATA:
                    break;
                case REFRESHDATA:
                    this.list.clear();
                    break;
            }
            this.list.addAll(list);
            // With 12 items per page, a second page flagged -1 gives 24 items and a toast. A
            // single first page flagged -1 (12 items) does not.
            if(this.list.size()>12&&pageFlag == -1){
                Toast.makeText(this,"已经是最后一页了",Toast.LENGTH_SHORT).show();
            }
            scrollView.stopLoadMore();
            scrollView.stopRefresh();
            // INITDATA builds the section's adapter over this.list. Later responses only notify
            // that adapter, which holds the same list object and therefore sees the appended
            // items.
            switch (state) {
                case INITDATA:
                    switch (pageType) {
                        case NEWCOMMODITY:
                            newCommodityAdapter = new NewCommodityAdapter(this, this.list);
                            gvContent.setAdapter(newCommodityAdapter);
                            break;

                        case ACCURATECOUNT:
                            accurateCountAdapter = new AccurateCountAdapter(this, this.list);
                            gvContent.setAdapter(accurateCountAdapter);
                            break;

                        case HOTSALE:
                            hotSaleAdapter = new HotSaleAdapter(this, this.list);
                            gvContent.setAdapter(hotSaleAdapter);
                            break;

                        default:
                            break;
                    }
                    break;
                default:
                    switch (pageType) {
                        case NEWCOMMODITY:
                            if (newCommodityAdapter != null) {
                                newCommodityAdapter.notifyDataSetChanged();
                            }
                            break;
                        case ACCURATECOUNT:
                            if (accurateCountAdapter != null) {
                                accurateCountAdapter.notifyDataSetChanged();
                            }
                            break;
                        case HOTSALE:
                            if (hotSaleAdapter != null) {
                                hotSaleAdapter.notifyDataSetChanged();
                            }
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
    }

    @Override
    public void onFinished() {
        loadState = START;

    }


    @Override
    public void onRefresh() {
        // Resets pageNo to 1 and asks for fresh data. The call is ignored while an earlier request
        // is still marked LOADING.
        if (loadState != LOADING) {
            loadState = LOADING;
            pageNo = 1;
            getDataFromServer(REFRESHDATA);
        }
    }

    @Override
    public void onLoadMore() {
        // For example, if the server reported currentPage 2, this requests page 3. Nothing is sent
        // once pageFlag is -1.
        if (loadState != LOADING&&pageFlag!=-1) {
            loadState = LOADING;
            pageNo = currentPage+1;
            getDataFromServer(LOADMORE);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private int measureHeight() {

        ListAdapter mListAdapter = gvContent.getAdapter();

        if (mListAdapter == null) {
            return 0;
        }

        int totalHeight = 0;

        int verticalSpace = gvContent.getVerticalSpacing();
        int count = mListAdapter.getCount();

        int numColumns = 3;

        int row = (int) (Math.ceil(count / (double) numColumns));

        mListAdapter.getCount();

        for (int i = 0; i < row; i++) {
            View listItem = mListAdapter.getView(i, null, gvContent);
            if (listItem != null) {
                // measure(0, 0) passes UNSPECIFIED in both directions, so each view reports its
                // natural size.
                listItem.measure(0, 0);

                totalHeight += listItem.getMeasuredHeight() + verticalSpace;

            }
        }

        ViewGroup.LayoutParams params = gvContent.getLayoutParams();

        // Without existing layout params it creates match-parent/wrap-content ones before
        // overwriting the height.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        params.height = totalHeight;
        gvContent.setLayoutParams(params);
        return params.height;

    }

}
