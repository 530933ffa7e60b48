package com.belviro.android.news.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.news.entity.InfoItemObj1;
import com.belviro.android.news.entity.InformationEntity;
import com.belviro.beidou.R;

import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的发布：当前用户发布的资讯。点一条进入修改（ReleaseActivity），"发布"发新的资讯；
 * 退出登录（广播 com.belviro.ReleaseListActivity.logout）时关闭
 */
public class ReleaseListActivity extends BaseActivity {

    private static final int MODIFY = 1;
    private List<InfoItemObj1> releaseList = new ArrayList<>();
    private ArrayAdapter<InfoItemObj1> adapter;

    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_list);
        findViewById(R.id.iv_release_back).setOnClickListener(this);
        findViewById(R.id.tv_release_new).setOnClickListener(this);
        ListView lvRelease = (ListView) findViewById(R.id.lv_release);
        lvRelease.setEmptyView(findViewById(R.id.tv_release_empty));
        adapter = new ArrayAdapter<InfoItemObj1>(this, android.R.layout.simple_list_item_2, android.R.id.text1, releaseList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                InfoItemObj1 item = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(item.getTitle());
                ((TextView) view.findViewById(android.R.id.text2)).setText(item.getAreaName() + "  " + item.getFromToday());
                return view;
            }
        };
        lvRelease.setAdapter(adapter);
        lvRelease.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InfoItemObj1 item = releaseList.get(position);
                Intent intent = new Intent(ReleaseListActivity.this, ReleaseActivity.class);
                intent.putExtra("infoId", item.getId() + "");
                intent.putExtra("type", item.getTableType());
                intent.putExtra("position", position);
                startActivityForResult(intent, MODIFY);
            }
        });
        registerReceiver(logoutReceiver, new IntentFilter("com.belviro.ReleaseListActivity.logout"));
        getReleaseList();
    }

    /**
     * 请求当前用户发布的资讯，新的在前
     */
    private void getReleaseList() {
        RequestParams params = new RequestParams(MyApplication.INFO_HOST + "/phone/phoneInfoList");
        params.addBodyParameter("userName", MyApplication.instance.hmtUser.getUserid());
        params.addBodyParameter("orderType", "descTo");
        params.addBodyParameter("currentPage", "1");
        params.addBodyParameter("pageSize", "100");
        HttpUtils.getInstance().postEntity(new PostEntity(this, 0, InformationEntity.class, params));
    }

    @Override
    protected void DealData(Object data, int status) {
        releaseList.clear();
        releaseList.addAll(((InformationEntity) data).getInfoList());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void connectFailed() {
        Toast.makeText(this, "网络请求失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_release_back:
                finish();
                break;
            case R.id.tv_release_new:
                // 发布页面返回时自己再打开"我的发布"
                startActivity(new Intent(this, ReleaseActivity.class));
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 修改成功：ReleaseActivity 带回这一条的位置和新标题
        if (requestCode == MODIFY && resultCode == RESULT_OK) {
            releaseList.get(data.getIntExtra("position", 0)).setTitle(data.getStringExtra("reTitle"));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(logoutReceiver);
        super.onDestroy();
    }
}
