package com.belviro.android.hmt.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belviro.android.hmt.base.BaseFragment;

import java.util.List;

/**
 * 集群页的两页：我的群、地区群
 */
public class SchoolingAdapter extends FragmentPagerAdapter {

	private static final String[] TITLES = {"我的群", "地区群"};

	private List<BaseFragment> fragmentList;

	public SchoolingAdapter(FragmentManager fm, List<BaseFragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}
}
