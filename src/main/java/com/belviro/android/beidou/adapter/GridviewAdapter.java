package com.belviro.android.beidou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belviro.android.beidou.db.NumberInfo;
import com.belviro.beidou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 紧急电话格子：每格显示备注名；号码为"add"的一格是添加按钮
 */
public class GridviewAdapter extends BaseAdapter {

    private Context context;
    private List<NumberInfo> list = new ArrayList<NumberInfo>();

    public GridviewAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<NumberInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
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
            convertView = View.inflate(context, R.layout.item_number, null);
        }
        TextView tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
        NumberInfo info = list.get(position);
        if ("add".equals(info.getNubmer())) {
            tvNumber.setText("+ 添加");
            tvNumber.setBackgroundResource(R.color.number_add_bg);
        } else {
            tvNumber.setText(info.getName());
            tvNumber.setBackgroundResource(R.color.number_bg);
        }
        return convertView;
    }
}
