/*
 * Shows a paged list of information items in a two-column staggered grid, with pull-to-refresh and
 * automatic load-more. getDateFromServer sends each request with an action of START or REFRESH.
 * The result comes back through onReceiveMsg to loadData, which creates the adapter on the first
 * result, appends on START and replaces on REFRESH. pageNo and refreshState are shared by the
 * listeners and callbacks: pageNo comes from the server's nextPage, and onFinished resets
 * refreshState and hides the spinner after each request.
 */
package com.belviro.android.news.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.view.LoadMoreRecyclerView;
import com.belviro.android.news.activity.NewsDetailActivity;
import com.belviro.android.news.adapter.FascAdapter;
import com.belviro.android.news.entity.InfoItemObj1;
import com.belviro.android.news.entity.InformationEntity;
import com.belviro.beidou.R;

import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 美轮美奂
 */
public class FascinatingFragment extends BaseFragment {

    private static final int START = 0;      //初次加载
    private static final int REFRESH = 1; //刷新
    /**
     * LOADING has the same value as REFRESH, so once a load-more starts, the check in onLoadMore
     * also blocks further load-more calls until onFinished resets the state to START.
     */
    private static final int LOADING = 1; //加载更多
    /**
     * Read once, when the fragment object is created, from the application's current area; it is
     * sent as kqLayer on every request.
     */
    public String layer = MyApplication.instance.getAreaEntity().getLayer();
    private int type;
    private int refreshState = START;
    /**
     * Each request asks for 14 items; pageNo starts at 1 and is replaced by the server's nextPage
     * after every response.
     */
    private int pageSize = 14;
    private int pageNo = 1;
    private static final int LOAD = 0;
    private static final int GETCAROUSEL = 2;//获取轮播图

    private View mainView;
    private LoadMoreRecyclerView rcFasc;
    private SwipeRefreshLayout refreshLayout;
    private FascAdapter fascAdapter;
    private InformationEntity.Page page;
    @Override
    public View initViews() {
        // Later calls return the cached view, so the first request and listener setup happen once
        // per fragment instance.
        if (this.mainView != null) {
            return this.mainView;
        }
        this.mainView = View.inflate(mActivity, R.layout.fragment_fascinating, null);
        rcFasc = (LoadMoreRecyclerView) mainView.findViewById(R.id.rc_fasc);
        refreshLayout = (SwipeRefreshLayout) mainView.findViewById(R.id.refresh_layout);
        getDateFromServer(START);
        initData1();
        return mainView;
    }

    public void initData1() {
        StaggeredGridLayoutManager mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rcFasc.setLayoutManager(mStaggeredGridLayoutManager);
        rcFasc.setHasFixedSize(true);
        // 设置下拉刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                refreshState = REFRESH;
                getDateFromServer(REFRESH);
            }
        });
        rcFasc.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (refreshState != REFRESH) {
                    // 执行加载更多的方法
                    refreshState = LOADING;
                    // Load-more reuses the START action so loadData appends the response; pageNo
                    // already holds the next page from the previous response.
                    getDateFromServer(START);
                }
            }
        });
    }

    /**
     * 自动刷新
     */
    public void autoRefresh(){
        try {
            pageNo = 1;
            refreshState = REFRESH;
            getDateFromServer(REFRESH);
            // The request is already sent when this runs; an exception here, such as refreshLayout
            // still being null because views were never built, is only printed.
            refreshLayout.setRefreshing(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setType(int type) {
        this.type = type;
    }


    /**
     * 请求资讯列表
     */
    public void getDateFromServer(int action) {
        String[] PARAMS = new String[]{"type"};
        String url = "";
        // type 0 selects the top-line list endpoint and any other value the general info list;
        // setType must run before a request for it to take effect.
        if(type==0){
            url = MyApplication.INFO_HOST + "/phone/topLineList.vhtm";
        }else{
            url = MyApplication.INFO_HOST + "/phone/phoneInfoList";
        }
        RequestParams params = new RequestParams(url, null, null, PARAMS);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("type",""+type);
        params.addBodyParameter("orderType", "descTo");
        params.addBodyParameter("currentPage", pageNo + "");
        params.addBodyParameter("pageSize", pageSize + "");
        params.addBodyParameter("kqLayer",layer);
        // The fragment is handed in with action as the callback target; onReceiveMsg treats flags
        // 0 and 1 as START and REFRESH results.
        PostEntity postEntity = new PostEntity(this, action, InformationEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * 实现Item的点击事件
     * @param informationObj
     */
    public void jumpToDetail(InfoItemObj1 informationObj){
        if(informationObj != null){
            Intent intent = new Intent(mActivity, NewsDetailActivity.class);
            // Concatenating with an empty string turns a null id into the text "null".
            intent.putExtra("infoId", ""+informationObj.getId());
            intent.putExtra("imgUrl", informationObj.getImageLink());
            intent.putExtra("newsTitle", informationObj.getTitle());
            // For type 0 the detail type comes from the item's table type; otherwise it is this
            // fragment's type as text.
            if(type==0){
                intent.putExtra("type", informationObj.getTableType());
            }else{
                intent.putExtra("type", ""+type);
            }
            intent.putExtra("summary", informationObj.getSummary());
            intent.putExtra("areaName", informationObj.getAreaName());
            startActivity(intent);
        }
    }

    /**
     * 处理返回的数据
     */
    public void loadData(Object t, int action) {
        InformationEntity informationEntity = (InformationEntity) t;
        page = informationEntity.getPage();
        // hasNext defaults to true when the response has no page, so load-more stays enabled and
        // pageNo keeps its current value.
        boolean hasNext = true;
        if (page != null) {
            pageNo = page.getNextPage();//nextPage
            hasNext = page.isHasNext();//hasNext
        }
        List<InfoItemObj1> netList = informationEntity.getInfoList();//数据
        // The first response builds the adapter whatever its action; only later responses are
        // appended (START) or replace the data (REFRESH).
        if (fascAdapter == null) {
            fascAdapter = new FascAdapter(netList, mActivity);
            rcFasc.setAutoLoadMoreEnable(hasNext);//hasNext
            fascAdapter.setOnItemClickListener(new FascAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, Object obj) {
                    jumpToDetail((InfoItemObj1) obj);
                }
            });
            rcFasc.setAdapter(fascAdapter);
        }else{
            if (action == START) {
                // 将新加载的数据添加到现有数据的后面
                fascAdapter.addDatas(netList);
                rcFasc.notifyMoreFinish(hasNext);//hasNext
            } else if (action == REFRESH) {
                // 将加载的新的数据替换到现有数据的位置
                fascAdapter.setDatas(netList);
                rcFasc.setAutoLoadMoreEnable(hasNext);//hasNext
                rcFasc.getAdapter().notifyDataSetChanged();
            }
        }

    }

    /**
     * 刷新数据
     * @param t
     */
    public void refreshData(Object t) {
        InformationEntity informationEntity = (InformationEntity) t;
        page = informationEntity.getPage();
        boolean hasNext = true;
        if (page != null) {
            pageNo = page.getNextPage();//nextPage
            hasNext = page.isHasNext();//hasNext
        }
        List<InfoItemObj1> netList = informationEntity.getInfoList();//数据
        // 将加载的新的数据替换到现有数据的位置
        if(fascAdapter != null){
            fascAdapter.setDatas(netList);
            rcFasc.setAutoLoadMoreEnable(hasNext);//hasNext
            rcFasc.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onReceiveMsg(Object t,  int flag) {
        switch (flag){
            case 0:
            case 1:
                loadData(t,flag);
                break;
        }
    }

    @Override
    public void onFinished() {
        // Back at START, the next load-more passes the check in onLoadMore again.
        refreshState = START;
        // 请求完数据后将progressbar去掉
        refreshLayout.setRefreshing(false);
    }
}
