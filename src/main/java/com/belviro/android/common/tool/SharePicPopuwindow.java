package com.belviro.android.common.tool;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.belviro.beidou.R;

/**
 * 长按大图时从底部弹出的图片菜单：每一项的点击交给调用方的 itemsOnClick，点窗外关闭。
 */
public class SharePicPopuwindow extends PopupWindow {

    public SharePicPopuwindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View menuView = LayoutInflater.from(context).inflate(R.layout.share_pic_popup, null);
        menuView.findViewById(R.id.share_pic_friend).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.share_pic_cancel).setOnClickListener(itemsOnClick);
        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.popwindow_anim_style);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
