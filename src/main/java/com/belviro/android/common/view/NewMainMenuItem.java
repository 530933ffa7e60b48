package com.belviro.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belviro.beidou.R;

/**
 * 平台菜单里的一项：上面图标，下面名称
 */
public class NewMainMenuItem extends LinearLayout {

    private ImageView icon;
    private TextView name;

    public NewMainMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        icon = new ImageView(context);
        name = new TextView(context);
        name.setTextColor(getResources().getColor(R.color.text_dark));
        name.setPadding(0, (int) (6 * getResources().getDisplayMetrics().density), 0, 0);
        addView(icon);
        addView(name);
    }

    public void setContent(int imgRes, String text) {
        icon.setImageResource(imgRes);
        name.setText(text);
    }
}
