package com.belviro.android.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belviro.beidou.R;

/**
 * "更多"弹窗里的一行：图标、名称，有新消息时名称后面显示红点
 */
public class NewMainDownItem extends LinearLayout {

    private ImageView icon;
    private TextView name;
    private View dot;

    public NewMainDownItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        icon = new ImageView(context);
        name = new TextView(context);
        name.setTextColor(getResources().getColor(R.color.text_dark));
        name.setPadding((int) (10 * density), 0, (int) (4 * density), 0);
        dot = new View(context);
        dot.setBackgroundColor(Color.RED);
        addView(icon, new LayoutParams((int) (24 * density), (int) (24 * density)));
        addView(name);
        addView(dot, new LayoutParams((int) (6 * density), (int) (6 * density)));
    }

    public void setContent(int imgRes, String text, boolean showDot) {
        icon.setImageResource(imgRes);
        name.setText(text);
        dot.setVisibility(showDot ? VISIBLE : GONE);
    }
}
