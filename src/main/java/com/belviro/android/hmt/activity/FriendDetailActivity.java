package com.belviro.android.hmt.activity;

public class FriendDetailActivity extends android.app.Activity {
}
