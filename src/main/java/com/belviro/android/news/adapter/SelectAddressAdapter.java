package com.belviro.android.news.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belviro.android.news.entity.AreaEntity;
import com.belviro.beidou.R;

import java.util.List;

/**
 * 选择地区的列表：每行显示一个地区的名称
 */
public class SelectAddressAdapter extends ArrayAdapter<AreaEntity> {

    public SelectAddressAdapter(Context context, int textViewResourceId, List<AreaEntity> objects) {
        super(context, R.layout.item_news_select_address, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getName());
        return view;
    }
}
