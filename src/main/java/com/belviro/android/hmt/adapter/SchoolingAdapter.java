package com.belviro.android.hmt.adapter;

public class SchoolingAdapter extends android.widget.BaseAdapter {
}
