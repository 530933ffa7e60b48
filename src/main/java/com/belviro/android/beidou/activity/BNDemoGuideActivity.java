package com.belviro.android.beidou.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.belviro.android.beidou.tool.NavigationUtil;
import com.belviro.android.beidou.util.SharedPreferencesTool;
import com.belviro.beidou.R;

/**
 * 导航引导页面：算路成功后由NavigationUtil打开，显示起点。页面存在期间标记"isNavi"，
 * 这时收到的求助消息只入库，不弹出求助页面。
 */
public class BNDemoGuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bnguide);
        SharedPreferencesTool.saveBoolean(this, "isNavi", true);

        TextView tvStart = (TextView) findViewById(R.id.tv_guide_start);
        Bundle extras = getIntent().getExtras();
        BNRoutePlanNode node = extras == null ? null
                : (BNRoutePlanNode) extras.getSerializable(NavigationUtil.ROUTE_PLAN_NODE);
        if (node != null) {
            String name = node.getName() == null ? "" : node.getName();
            tvStart.setText("起点：" + name + "（" + node.getLatitude() + ", " + node.getLongitude() + "）");
        }
        Button btnExit = (Button) findViewById(R.id.btn_guide_exit);
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        SharedPreferencesTool.saveBoolean(this, "isNavi", false);
        super.onDestroy();
    }
}
