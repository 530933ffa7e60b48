package com.belviro.android.hmt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belviro.android.hmt.entity.LocalCustomExpressions;
import com.belviro.beidou.R;

import java.util.List;

/**
 * 聊天界面的自定义表情格子：第一格（type 为 option）是“添加”，其余显示下载到本地的表情图
 */
public class CustomExpressAdapter extends BaseAdapter {

	private Context context;
	private List<LocalCustomExpressions> list;

	public CustomExpressAdapter(Context context, List<LocalCustomExpressions> list) {
		this.context = context;
		this.list = list;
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
			convertView = View.inflate(context, R.layout.item_custom_express, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.iv_custom_express);
		LocalCustomExpressions expression = list.get(position);
		Bitmap bitmap = expression.getLocaUrl() == null ? null : BitmapFactory.decodeFile(expression.getLocaUrl());
		if ("option".equals(expression.getType())) {
			image.setImageResource(R.mipmap.cus_expre_add);
		} else if (bitmap != null) {
			image.setImageBitmap(bitmap);
		} else {
			image.setImageResource(R.mipmap.head_loading);
		}
		return convertView;
	}
}
