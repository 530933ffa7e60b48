/*
 * Hosts two tabbed pages, the user's group list and a service provider page, in a ViewPager linked
 * to a TabLayout. initViews inflates the layout once, finds the pager and tabs, then builds the
 * page list and adapter; later calls return the cached view.
 */
package com.belviro.android.hmt.fragment;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belviro.android.hmt.adapter.SchoolingAdapter;
import com.belviro.android.hmt.base.BaseFragment;
import com.belviro.beidou.R;

import java.util.ArrayList;
import java.util.List;

public class SchoolingFragment extends BaseFragment {

    public static SchoolingFragment fragment;
    private Context context;
    private View view;
    private ViewPager viewPage;
    private TabLayout tabLayout;
    private List<BaseFragment> fragmentList;
    /**
     * Public so that other code can reach the provider page directly.
     */
    public BaseFragment providerFragment;

    public static SchoolingFragment schoolingFragment;

    @Override
    public View initViews() {
        schoolingFragment = SchoolingFragment.this;
        if (view != null) {
            return view;
        }else{
            view = View.inflate(mActivity, R.layout.fragment_schooling, null);
            // Must run before init, which uses the pager and tab fields assigned here.
            initData(view);
            init();
            return view;
        }
    }

    private void init() {
        fragmentList = new ArrayList<>();
        providerFragment = new ServiceProviderFragment();
        fragmentList.add(new MygroupFragment());
        fragmentList.add(providerFragment);
        // Uses the child fragment manager because the pages are nested inside this fragment; tabs
        // follow the order of the list.
        SchoolingAdapter adapter = new SchoolingAdapter(getChildFragmentManager(),fragmentList);
        viewPage.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPage);

    }


    private void initData(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.Schooling_tab);
        viewPage = (ViewPager) view.findViewById(R.id.Schooling_viewpage);
    }


}
