/*
 * Shows a grid of twelve image tiles and a "more" tile that reveals an extra row. The first tile
 * opens ThreeRuralActivity inside the app. Each of the other eleven tiles hands a fixed web
 * address to the system with ACTION_VIEW, so that another app shows it. The screen keeps no data
 * of its own. The only state change is a one-way swap of the more tile for the hidden row, and
 * back closes the activity.
 */
package com.belviro.android.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belviro.beidou.R;

/**
 * 综合云
 */
public class TotalCloudActivity extends Activity implements View.OnClickListener {

    /**
     * Tiles bound to rarul_1 to rarul_12 in order; onClick dispatches on the view id, not on the
     * field.
     */
    private ImageView mRarul1;
    private ImageView mRarul2;
    private ImageView mRarul3;
    private ImageView mRarul4;
    private ImageView mRarul5;
    private ImageView mRarul6;
    private ImageView mRarul7;
    private ImageView mRarul8;
    private ImageView mRarul9;
    private ImageView mRarul10;
    private ImageView mRarul11;
    private ImageView mRarul12;
    /**
     * Once tapped, this tile is hidden and mFour is shown; nothing here reverses that until the
     * activity is created again.
     */
    private ImageView mMore;
    /**
     * Row revealed by the more tile; it gets no click listener here.
     */
    private LinearLayout mFour;
    private LinearLayout mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_cloud);
        // initView has to fill the fields before inttEvent attaches listeners to them; otherwise
        // inttEvent would throw a NullPointerException.
        initView();
        inttEvent();
    }

    private void inttEvent() {
        mRarul1.setOnClickListener(this);
        mRarul2.setOnClickListener(this);
        mRarul3.setOnClickListener(this);
        mRarul4.setOnClickListener(this);
        mRarul5.setOnClickListener(this);
        mRarul6.setOnClickListener(this);
        mRarul7.setOnClickListener(this);
        mRarul8.setOnClickListener(this);
        mRarul9.setOnClickListener(this);
        mRarul10.setOnClickListener(this);
        mRarul11.setOnClickListener(this);
        mRarul12.setOnClickListener(this);
        mMore.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    /**
     * Looks up each view from activity_total_cloud; findViewById returns null for an id that is
     * missing from that layout.
     */
    private void initView() {
        mRarul1 = (ImageView) findViewById(R.id.rarul_1);
        mRarul2 = (ImageView) findViewById(R.id.rarul_2);
        mRarul3 = (ImageView) findViewById(R.id.rarul_3);
        mRarul4 = (ImageView) findViewById(R.id.rarul_4);
        mRarul5 = (ImageView) findViewById(R.id.rarul_5);
        mRarul6 = (ImageView) findViewById(R.id.rarul_6);
        mRarul7 = (ImageView) findViewById(R.id.rarul_7);
        mRarul8 = (ImageView) findViewById(R.id.rarul_8);
        mRarul9 = (ImageView) findViewById(R.id.rarul_9);
        mRarul10 = (ImageView) findViewById(R.id.rarul_10);
        mRarul11 = (ImageView) findViewById(R.id.rarul_11);
        mRarul12 = (ImageView) findViewById(R.id.rarul_12);
        mMore = (ImageView) findViewById(R.id.more);
        mFour = (LinearLayout) findViewById(R.id.id_four);
        // Back row: a LinearLayout rather than a button, made clickable by the listener set in
        // inttEvent.
        mBack = (LinearLayout) findViewById(R.id.back);
    }

    @Override
    public void onClick(View v) {
        // One case per tile. Each case creates a new intent, so no intent is reused across taps.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Swaps the more tile for the extra row; the row's starting visibility comes from the
            // layout.
            case R.id.more:
                mFour.setVisibility(View.VISIBLE);
                mMore.setVisibility(View.GONE);
                break;
            // Explicit intent: tile 1 is the only tile that opens a screen inside this app.
            case R.id.rarul_1:
                Intent rarul_1 = new Intent(this, ThreeRuralActivity.class);
                startActivity(rarul_1);
                break;
            // Implicit view intent with no target class; Android picks an installed app that can
            // open the http URI, or asks the user when several can.
            case R.id.rarul_2:
                Intent intent2 = new Intent();
                intent2.setData(Uri.parse("http://food.portal-three.example/"));
                intent2.setAction(Intent.ACTION_VIEW);
                startActivity(intent2);
                break;
            case R.id.rarul_3:
                Intent intent3 = new Intent();
                intent3.setData(Uri.parse("http://auto.portal-three.example/"));
                intent3.setAction(Intent.ACTION_VIEW);
                startActivity(intent3);
                break;
            case R.id.rarul_4:
                Intent intent4 = new Intent();
                intent4.setData(Uri.parse("http://dress.portal-three.example/"));
                intent4.setAction(Intent.ACTION_VIEW);
                startActivity(intent4);
                break;
            case R.id.rarul_5:
                Intent intent5 = new Intent();
                intent5.setData(Uri.parse("http://trip.portal-three.example/"));
                intent5.setAction(Intent.ACTION_VIEW);
                startActivity(intent5);
                break;
            case R.id.rarul_6:
                Intent intent6 = new Intent();
                intent6.setData(Uri.parse("http://mobile.portal-three.example/"));
                intent6.setAction(Intent.ACTION_VIEW);
                startActivity(intent6);
                break;
            case R.id.rarul_7:
                Intent intent7 = new Intent();
                intent7.setData(Uri.parse("http://house.portal-three.example/"));
                intent7.setAction(Intent.ACTION_VIEW);
                startActivity(intent7);
                break;
            case R.id.rarul_8:
                Intent intent8 = new Intent();
                intent8.setData(Uri.parse("http://portal-three.example/webpage_mainweb/pageframing42/"));
                intent8.setAction(Intent.ACTION_VIEW);
                startActivity(intent8);
                break;
            // Tiles 9, 11 and 12 carry the same URI, so they open the same page.
            case R.id.rarul_9:
                Intent intent9 = new Intent();
                intent9.setData(Uri.parse("http://www.portal-one.example/"));
                intent9.setAction(Intent.ACTION_VIEW);
                startActivity(intent9);
                break;
            case R.id.rarul_10:
                Intent intent10 = new Intent();
                intent10.setData(Uri.parse("http://pc.portal-three.example/"));
                intent10.setAction(Intent.ACTION_VIEW);
                startActivity(intent10);
                break;
            case R.id.rarul_11:
                Intent intent11 = new Intent();
                intent11.setData(Uri.parse("http://www.portal-one.example/"));
                intent11.setAction(Intent.ACTION_VIEW);
                startActivity(intent11);
                break;
            case R.id.rarul_12:
                Intent intent12 = new Intent();
                intent12.setData(Uri.parse("http://www.portal-one.example/"));
                intent12.setAction(Intent.ACTION_VIEW);
                startActivity(intent12);
                break;
        }
    }
}
