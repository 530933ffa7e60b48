package com.belviro.android.hmt.base;

import android.app.Activity;

/**
 * IM 里不走 HttpUtils 回调的界面的基类
 */
public class BaseActivity extends Activity {
}
