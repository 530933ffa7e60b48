package com.belviro.android.seller.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 求购信息的三页：全部、已回复、已关注
 */
public class SellWishPagerAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = {"全部", "已回复", "已关注"};
    private List<Fragment> fragments;

    public SellWishPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
