package com.belviro.android.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belviro.android.mall.entity.ChangeAddresssEntity;

import java.util.List;

/**
 * 选过的地区的历史列表
 */
public class ChangeAddressHistoryAdapter extends BaseAdapter {
    private Context context;
    private List<ChangeAddresssEntity> list;

    public ChangeAddressHistoryAdapter(Context context, List<ChangeAddresssEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(position).getText());
        return convertView;
    }
}
