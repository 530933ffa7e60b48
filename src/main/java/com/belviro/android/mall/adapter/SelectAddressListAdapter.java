package com.belviro.android.mall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belviro.android.mall.entity.AddressChildHost;

import java.util.List;

/**
 * 选择地区弹窗的地区列表，选中的一行高亮
 */
public class SelectAddressListAdapter extends BaseAdapter {
    private Context context;
    private List<AddressChildHost> list;
    private int selectItem = -1;

    public SelectAddressListAdapter(Context context, List<AddressChildHost> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<AddressChildHost> list) {
        this.list = list;
    }

    /**
     * -1 表示没有选中的行
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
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
        TextView text = (TextView) convertView.findViewById(android.R.id.text1);
        text.setText(list.get(position).getText());
        text.setTextColor(position == selectItem ? Color.rgb(0x1E, 0x88, 0xE5) : Color.BLACK);
        return convertView;
    }
}
