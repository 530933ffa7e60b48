package com.belviro.android.hmt.activity;

public class DownLoadFileActivity extends android.app.Activity {
}
