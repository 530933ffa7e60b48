package com.belviro.android.hmt.activity;

public class SearchPeopleActivity extends android.app.Activity {
}
