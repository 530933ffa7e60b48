/*
 * Displays the activity_detail_info layout when created; it holds no state and handles no input.
 */
package com.belviro.android.hmt.activity;

import android.app.Activity;
import android.os.Bundle;

import com.belviro.beidou.R;

/**
 * 详细信息的界面
 *
 */
public class DetailInfo extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_info);
    }
}
