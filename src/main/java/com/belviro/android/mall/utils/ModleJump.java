package com.belviro.android.mall.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.belviro.android.common.tool.PlatFormChange;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.beidou.R;

/**
 * 浮在页面右下角的模块跳转按钮：点开后选择要去的平台（资讯、商城、购物、云说），由 PlatFormChange 打开
 */
public class ModleJump {
    private static final String[] NAMES = {"资讯", "商城", "购物", "云说"};
    private static final String[] PLATS = {PlatFormChange.PLAT_NEWS, PlatFormChange.PLAT_MALL,
            PlatFormChange.PLAT_SHOPPING, PlatFormChange.PLAT_CLOUDY_SPEAKING};
    private Activity activity;
    private TextView baseView;

    public ModleJump(Activity activity) {
        this.activity = activity;
        baseView = (TextView) View.inflate(activity, R.layout.mall_modle_jump, null);
        baseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });
    }

    private void showMenu() {
        PopupMenu menu = new PopupMenu(activity, baseView);
        for (int i = 0; i < NAMES.length; i++) {
            menu.getMenu().add(0, i, i, NAMES[i]);
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                PlatFormChange.changePlatForm(activity, PLATS[item.getItemId()]);
                return true;
            }
        });
        menu.show();
    }

    public View getBaseView() {
        return baseView;
    }

    public ViewGroup.LayoutParams getParms() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM);
        int margin = DiPUtils.dip2px(activity, 16);
        params.setMargins(0, 0, margin, DiPUtils.dip2px(activity, 72));
        return params;
    }
}
