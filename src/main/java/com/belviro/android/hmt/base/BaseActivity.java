package com.belviro.android.hmt.base;

public class BaseActivity extends android.app.Activity {
}
