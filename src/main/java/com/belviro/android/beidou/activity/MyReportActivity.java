/*
 * Fetches one page of reports from the server and shows them in a vertical list. onCreate binds
 * the views and sets up the RecyclerView with an empty MyReportAdapter, then starts the request.
 * The JSON reply is parsed with Gson and its report list is handed to the adapter. Only page 1
 * with ten entries is requested, and no later page is loaded.
 */
package com.belviro.android.beidou.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;
import android.view.WindowManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.belviro.android.beidou.adapter.MyReportAdapter;
import com.belviro.android.beidou.entity.MyReportEntity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.beidou.R;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyReportActivity extends Activity {

    @Bind(R.id.report_recyclerview)
    RecyclerView mReportRecyclerview;
    /**
     * Created before the request starts, so onSuccess always has an adapter to fill.
     */
    private MyReportAdapter mMyReportAdapter;
    //获取我的上报列表的地址
    String  myReportUrl = MyApplication.BEIDOU+"/phone/report/get.do";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.activity_my_report);
        ButterKnife.bind(this);
        initState();
        // initview must run before initData because the success callback writes into the adapter.
        initview();
        initData();
    }

    //透明状态栏
    private void initState() {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private void initview() {
        mMyReportAdapter = new MyReportAdapter(MyReportActivity.this);
        mReportRecyclerview.setLayoutManager(new LinearLayoutManager(MyReportActivity.this));
        mReportRecyclerview.setAdapter(mMyReportAdapter);

    }
    private void initData() {
        RequestParams requestParams = new RequestParams(myReportUrl);
        requestParams.setMultipart(true);
        requestParams.addQueryStringParameter("wd", "xUtils");
        // The page number and size are fixed: the first page of 10.
        requestParams.addBodyParameter("currentPage", "1");
        requestParams.addBodyParameter("pageSize", "10");
        //SSOID
        if (MyApplication.instance.getTicketKey() != null) {
            // The SSO ticket goes in the query string only when one is stored; otherwise the
            // request is sent without it.
            requestParams.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
        }
        // Only onSuccess acts. An error or cancel leaves the list empty with no message.
        x.http().post(requestParams, new Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {
            }
            @Override
            public void onStarted() {
            }
            @Override
            public void onLoading(long l, long l1, boolean b) {
            }
            @Override
            public void onCancelled(CancelledException e) {
            }
            @Override
            public void onError(Throwable throwable, boolean b) {
            }
            @Override
            public void onSuccess(String s) {
                MyReportEntity myReportEntity = new Gson().fromJson(s, MyReportEntity.class);
                // Reads resInfo.reports from the reply, so the reply must contain resInfo for the
                // list to be set.
                List<MyReportEntity.ResInfoBean.ReportsBean> reports = myReportEntity.getResInfo().getReports();
                mMyReportAdapter.setData(reports);
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
