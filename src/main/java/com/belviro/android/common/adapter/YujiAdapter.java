package com.belviro.android.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belviro.android.common.entity.YunJiEntity;
import com.belviro.beidou.R;

import java.util.List;

/**
 * 云集的应用格子：图标加名称
 */
public class YujiAdapter extends BaseAdapter {

    private Context context;
    private List<YunJiEntity> items;

    public YujiAdapter(Context context, List<YunJiEntity> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_yunji, parent, false);
        }
        YunJiEntity entity = items.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_yunji)).setImageResource(entity.getImgFlag());
        ((TextView) convertView.findViewById(R.id.tv_yunji)).setText(entity.getTitle());
        return convertView;
    }
}
