package com.belviro.android.hmt.adapter;

public class CustomExpressAdapter extends android.widget.BaseAdapter {
}
