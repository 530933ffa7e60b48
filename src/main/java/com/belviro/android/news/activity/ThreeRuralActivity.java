/*
 * Shows a menu of nine tiles and a login button. Eight tiles hand a fixed web address to the
 * system with ACTION_VIEW, so that another app opens it. The ninth tile opens ExhibitionActivity
 * inside this app. The login button is shown only while the application-wide login flag is false.
 * It starts LoginActivity for a result, and onActivityResult reads the flag again to hide or show
 * the button. The back row closes the screen.
 */
package com.belviro.android.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.tradecircle.activity.ExhibitionActivity;
import com.belviro.beidou.R;

/**
 * 三农活动
 */
public class ThreeRuralActivity extends Activity implements View.OnClickListener {

    /**
     * Tiles bound to ll_1 to ll_9 in order; onClick tells them apart by view id, not by field.
     */
    private LinearLayout mRarul1;
    private LinearLayout mRarul2;
    private LinearLayout mRarul3;
    private LinearLayout mRarul4;
    private LinearLayout mRarul5;
    private LinearLayout mRarul6;
    private LinearLayout mRarul7;
    private LinearLayout mRarul8;
    private LinearLayout mRarul9;
    private LinearLayout mBack;
    /**
     * Login button; its visibility mirrors MyApplication.instance.isLogin.
     */
    private Button mButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_three_rural);
        // initView must run before initEvent, which attaches listeners to the views that initView
        // looks up.
        initView();
        initEvent();
        // Visibility is decided once here. It is refreshed only when a result comes back from the
        // login screen, so a login made elsewhere shows up only when the activity is created
        // again.
        if (MyApplication.instance.isLogin) {
            mButton.setVisibility(View.GONE);
        } else {
            mButton.setVisibility(View.VISIBLE);
        }
    }

    private void initEvent() {
        mRarul1.setOnClickListener(this);
        mRarul2.setOnClickListener(this);
        mRarul3.setOnClickListener(this);
        mRarul4.setOnClickListener(this);
        mRarul5.setOnClickListener(this);
        mRarul6.setOnClickListener(this);
        mRarul7.setOnClickListener(this);
        mRarul8.setOnClickListener(this);
        mRarul9.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mButton.setOnClickListener(this);
    }

    private void initView() {
        mRarul1 = (LinearLayout) findViewById(R.id.ll_1);
        mRarul2 = (LinearLayout) findViewById(R.id.ll_2);
        mRarul3 = (LinearLayout) findViewById(R.id.ll_3);
        mRarul4 = (LinearLayout) findViewById(R.id.ll_4);
        mRarul5 = (LinearLayout) findViewById(R.id.ll_5);
        mRarul6 = (LinearLayout) findViewById(R.id.ll_6);
        mRarul7 = (LinearLayout) findViewById(R.id.ll_7);
        mRarul8 = (LinearLayout) findViewById(R.id.ll_8);
        mRarul9 = (LinearLayout) findViewById(R.id.ll_9);
        // Back row: a LinearLayout rather than a button, made clickable by the listener set in
        // initEvent.
        mBack = (LinearLayout) findViewById(R.id.back);
        mButton = (Button) findViewById(R.id.button);
    }

    @Override
    public void onClick(View v) {
        // Eight cases build an implicit view intent from a fixed URI. ll_9 uses an explicit
        // intent, and the back and button cases handle navigation and login.
        switch (v.getId()) {
            case R.id.ll_1:
                // No target class is set, so Android chooses an installed app that can handle the
                // http URI, or asks the user when several can.
                Intent intent0 = new Intent();
                intent0.setData(Uri.parse("http://rural.portal-one.example/arglc_zixun/page_index.htm"));
                intent0.setAction(Intent.ACTION_VIEW);
                startActivity(intent0);
                break;
            case R.id.ll_2:
                Intent intent1 = new Intent();
                intent1.setData(Uri.parse("http://rural.portal-one.example/arglc_product/page_index.html"));
                intent1.setAction(Intent.ACTION_VIEW);
                startActivity(intent1);
                break;
            case R.id.ll_3:
                Intent intent2 = new Intent();
                intent2.setData(Uri.parse("http://market.portal-two.example/#threeAgriculture"));
                intent2.setAction(Intent.ACTION_VIEW);
                startActivity(intent2);
                break;
            case R.id.ll_4:
                Intent intent3 = new Intent();
                intent3.setData(Uri.parse("http://rural.portal-one.example/tsjj/page_index.htm"));
                intent3.setAction(Intent.ACTION_VIEW);
                startActivity(intent3);
                break;
            case R.id.ll_5:
                Intent intent4 = new Intent();
                intent4.setData(Uri.parse("http://assoc.portal-one.example/"));
                intent4.setAction(Intent.ACTION_VIEW);
                startActivity(intent4);
                break;
            case R.id.ll_6:
                Intent intent5 = new Intent();
                intent5.setData(Uri.parse("http://rural.portal-one.example/npjg/page_index.htm"));
                intent5.setAction(Intent.ACTION_VIEW);
                startActivity(intent5);
                break;
            case R.id.ll_7:
                Intent intent6 = new Intent();
                intent6.setData(Uri.parse("http://rural.portal-one.example/ltqy/page_index.htm"));
                intent6.setAction(Intent.ACTION_VIEW);
                startActivity(intent6);
                break;
            case R.id.ll_8:
                Intent intent7 = new Intent();
                intent7.setData(Uri.parse("http://rural.portal-one.example/snkj/index.html"));
                intent7.setAction(Intent.ACTION_VIEW);
                startActivity(intent7);
                break;
            case R.id.ll_9:
                // The only tile that opens a screen inside this app.
                Intent intent = new Intent(this, ExhibitionActivity.class);
                startActivity(intent);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.button:
                // Re-checks the flag, so a tap does nothing once the user is logged in, even if
                // the button is still visible.
                if (!MyApplication.instance.isLogin) {
                    Intent user = new Intent(this, LoginActivity.class);
                    // Request code 1 is not compared in onActivityResult; any returning result
                    // goes through the same check.
                    startActivityForResult(user, 1);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result that carries data and RESULT_OK refreshes the button. A login screen that
        // returns without data or with another result code leaves the button as it was.
        if (data != null) {
            if (resultCode == RESULT_OK) {
                // The global flag, not the returned intent, decides the button state.
                if (MyApplication.instance.isLogin) {
                    mButton.setVisibility(View.GONE);
                } else {
                    mButton.setVisibility(View.VISIBLE);
                }
            }
        }

    }
}
