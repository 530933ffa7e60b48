package com.belviro.android.hmt.adapter;

public class ExpandListViewAdapter extends android.widget.BaseExpandableListAdapter {
}
