package com.belviro.android.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.android.mall.utils.NumFormatUtils;
import com.belviro.beidou.R;

import org.xutils.x;

import java.util.List;

/**
 * 精打细算的商品格子：图片、名称、价格
 */
public class AccurateCountAdapter extends BaseAdapter {
    private Context context;
    private List<ProductInfo> list;

    public AccurateCountAdapter(Context context, List<ProductInfo> list) {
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
            convertView = View.inflate(context, R.layout.mall_product_item, null);
        }
        ProductInfo productInfo = list.get(position);
        ImageView ivImage = (ImageView) convertView.findViewById(R.id.iv_product_img);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_product_name);
        TextView tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
        x.image().bind(ivImage, productInfo.getImage());
        tvName.setText(productInfo.getName());
        tvPrice.setText("￥" + NumFormatUtils.convertFileSize(productInfo.getSellPrice()));
        return convertView;
    }
}
