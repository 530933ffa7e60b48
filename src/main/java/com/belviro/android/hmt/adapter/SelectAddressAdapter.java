/*
 * Lists areas to choose a visible location from, one row per AreaVo showing its name. The list
 * given to the constructor backs both ArrayAdapter and getView.
 */
package com.belviro.android.hmt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belviro.beidou.R;
import com.belviro.hmt.vo.AreaVo;

import java.util.List;

/**
 * 选择可见地点adapter
 **/
public class SelectAddressAdapter extends ArrayAdapter {

    private Context context;
    private List<AreaVo> list;

    private int selectItem = -1;

    /**
     * The raw list is stored as List<AreaVo>; an element of another type throws ClassCastException
     * when getView reads its name.
     */
    public SelectAddressAdapter(Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        list = objects;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, so no state from an earlier row carries over.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_select_adress, null);
        TextView name_tv = (TextView) view.findViewById(R.id.item_address_name);
        ImageView select_img = (ImageView) view.findViewById(R.id.img);
        TextView onLineNumber_tv = (TextView) view.findViewById(R.id.tv_online_number);
        select_img.setVisibility(View.GONE);
        name_tv.setText(list.get(position).getName());
        view.requestFocus();
        return view;
    }

/**
 * Stores the chosen position; the field starts at -1.
 */
public void setSelectItem (int selectItem){
        this.selectItem=selectItem;
        }
        }
