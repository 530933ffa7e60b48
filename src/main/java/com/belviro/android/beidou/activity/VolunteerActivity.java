/*
 * Shows a vertical list of volunteers near the device's stored location. After hiding the title
 * and making the status bar translucent, it posts the location with paging values to the server
 * and feeds the returned helper list into the adapter. The list starts empty and is filled only
 * when the request succeeds.
 */
package com.belviro.android.beidou.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;
import android.view.WindowManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belviro.android.beidou.adapter.ZhiyuanzheAdapter;
import com.belviro.android.beidou.entity.ProviderHelperEntity;
import com.belviro.android.beidou.http.BaseCallBack;
import com.belviro.android.beidou.http.HttpManager;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.beidou.R;

import java.util.HashMap;
import java.util.Map;

public class VolunteerActivity extends AppCompatActivity {
    @Bind(R.id.zhiyuanzhi_recyclerview)
    RecyclerView zhiyuanzhiRecyclerview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // getSupportActionBar returns null when the theme provides no action bar, hence the check.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_zhiyuanzhe);
        ButterKnife.bind(this);

        initState();
        initView();
    }

    private void initState() {
        /**
         * 沉浸式状态栏
         */
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = this.getWindow();
            // A translucent status bar lets content draw under it; the flag exists from API 19, so
            // older versions skip this step.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private void initView() {
        zhiyuanzhiRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        // Declared final so the anonymous callback below can capture it and fill it later.
        final ZhiyuanzheAdapter adapter = new ZhiyuanzheAdapter(this);
        zhiyuanzhiRecyclerview.setAdapter(adapter);
        // 志愿者：离当前位置由近到远的第一页
        Map<String, String> params = new HashMap<>();
        // Appending an empty string turns the stored coordinates into text, because the parameter
        // map holds only strings.
        params.put("longitude", MyApplication.instance.getLongitude() + "");
        params.put("latitude", MyApplication.instance.getLatitude() + "");
        // Only page 1 with 20 entries is requested; no further pages are loaded here.
        params.put("currentPage", "1");
        params.put("pageSize", "20");
        HttpManager.getInstance().post(MyApplication.BEIDOU + "/phone/volunteer/aroundByPage.do", params, new BaseCallBack<ProviderHelperEntity>() {
            @Override
            public void onFailure(int code, Exception e) {
            }

            @Override
            public void onSuccess(ProviderHelperEntity providerHelperEntity) {
                // The helper list from the response replaces the adapter's data.
                adapter.setdata(providerHelperEntity.getResInfo().getProviderHelpers());
            }
        });
    }
}
