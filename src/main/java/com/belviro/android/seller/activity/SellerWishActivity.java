/*
 * Shows the seller's purchase-request lists (title "求购信息") in three tabs, each a
 * SellerWishFragment created with index 0, 1 or 2. A TabLayout is bound to a ViewPager over those
 * fragments. The first page's data is loaded once while the view is built, and each later tab
 * selection switches the page and asks that page's fragment to load again. The fragment to load is
 * looked up through the pager adapter, not taken from fragmentList.
 */
package com.belviro.android.seller.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belviro.android.common.activity.BaseFragmentActivity;
import com.belviro.android.seller.adapter.SellWishPagerAdapter;
import com.belviro.android.seller.fragment.SellerWishFragment;
import com.belviro.beidou.R;

import java.util.ArrayList;
import java.util.List;

public class SellerWishActivity extends BaseFragmentActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener {
    private RelativeLayout back_malls;
    private ImageView addressPic;
    private TextView address_text;
    private TextView adress_finish;
    private TextView adress_name;
    private SellerWishFragment attentionWishFragment;
    private SellerWishFragment hasReplyFragment;
    private SellerWishFragment sellerWishFragment;
    private TabLayout tablayout;
    private ViewPager viewPager;
    private List<Fragment> fragmentList;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_wish);
        initView();
        initListners();
    }

    private void initView() {
        View viewById = findViewById(R.id.top);
        // Header styling: red background, white back icon and title, and the finish text hidden.
        viewById.setBackgroundColor(getResources().getColor(R.color.common_red));
        back_malls = (RelativeLayout) findViewById(R.id.back_malls);
        addressPic = (ImageView) findViewById(R.id.address_pic);
        addressPic.setImageResource(R.mipmap.back_top1);
        address_text = (TextView) findViewById(R.id.address_text);
        address_text.setTextColor(getResources().getColor(R.color.white));
        adress_finish = (TextView) findViewById(R.id.adress_finish);
        adress_finish.setVisibility(View.GONE);
        adress_name = (TextView) findViewById(R.id.adress_name);
        adress_name.setText("求购信息");
        adress_name.setTextColor(getResources().getColor(R.color.white));

        // List order sets the page order handed to SellWishPagerAdapter, so tab position 0, 1 or 2
        // matches the index given to newInstance.
        fragmentList = new ArrayList<>();
        //全部回复    已经回复  已关注
        sellerWishFragment = SellerWishFragment.newInstance(0);
        fragmentList.add(sellerWishFragment);
        hasReplyFragment = SellerWishFragment.newInstance(1);
        fragmentList.add(hasReplyFragment);
        attentionWishFragment = SellerWishFragment.newInstance(2);
        fragmentList.add(attentionWishFragment);

        tablayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.vp_view);

        fragmentManager = getSupportFragmentManager();
        SellWishPagerAdapter sellWishPagerAdapter = new SellWishPagerAdapter(fragmentManager, fragmentList);
        viewPager.setAdapter(sellWishPagerAdapter);
        // Creates one tab per adapter page and keeps the selected tab tied to the pager.
        tablayout.setupWithViewPager(viewPager);

        //默认加载一次
        SellerWishFragment sellerWishFragment = pageFragment(0);
        sellerWishFragment.initData1(false);
    }

    private void initListners() {
        back_malls.setOnClickListener(this);
        // Swiping selects the matching tab, which in turn calls onTabSelected.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tablayout));
        tablayout.setOnTabSelectedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_malls:
                finish();
                break;
        }

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Runs for taps and, through the page-change listener, for swipes, so each switch moves
        // the pager and reloads that tab's fragment.
        int position = tab.getPosition();
        viewPager.setCurrentItem(position);
        SellerWishFragment sellerWishFragment = pageFragment(position);
        sellerWishFragment.initData1(true);
    }

    /**
     * 页面上的 fragment：重建后是恢复的那个，不是 fragmentList 里新建的
     */
    private SellerWishFragment pageFragment(int position) {
        // startUpdate and finishUpdate wrap instantiateItem as the PagerAdapter contract asks, so
        // the lookup can run outside the pager's own layout pass.
        PagerAdapter adapter = viewPager.getAdapter();
        adapter.startUpdate(viewPager);
        SellerWishFragment fragment = (SellerWishFragment) adapter.instantiateItem(viewPager, position);
        adapter.finishUpdate(viewPager);
        return fragment;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
