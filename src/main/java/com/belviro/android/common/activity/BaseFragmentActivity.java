package com.belviro.android.common.activity;

/**
 * FragmentActivity 基类：与商城的 BaseFragmentActivity 相同（HttpUtils 的回调默认不做事）
 */
public class BaseFragmentActivity extends com.belviro.android.mall.base.BaseFragmentActivity {
}
