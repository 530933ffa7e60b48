package com.belviro.android.news.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 资讯中心列表头部的轮播图
 */
public class NewsCenterTopViewpager extends ViewPager {

    public NewsCenterTopViewpager(Context context) {
        super(context);
    }

    public NewsCenterTopViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
