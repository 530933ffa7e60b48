package com.belviro.android.seller.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 按顺序显示 fragments 的前 count 页（标签由调用方自己建）
 */
public class StockPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private int count;

    public StockPagerAdapter(FragmentManager fm, List<Fragment> fragments, int count) {
        super(fm);
        this.fragments = fragments;
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return count;
    }
}
