package com.belviro.android.news.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.belviro.android.news.entity.Node;

import java.util.List;

/**
 * 资讯分类列表：每行显示一个分类的名称
 */
public class NewsSortAdapter extends ArrayAdapter<Node> {

    public NewsSortAdapter(Context context, List<Node> list) {
        super(context, android.R.layout.simple_list_item_1, list);
    }
}
