package com.belviro.android.hmt.activity;

public class EditGroup extends android.app.Activity {
}
