/*
 * Shows a news center screen whose seven tab pages live in a ViewPager, paired with tab titles by
 * list position, plus a drop-down menu of release, friend, scan and code actions. The current area
 * name and layer come from the application's area entity at creation and change when the location
 * picker returns a result. A selected page compares its own layer with the activity's layer and,
 * when they differ, takes the new value and refreshes itself, so an area change reaches other
 * pages only once they are shown. Release actions check login first and resume through
 * onActivityResult once login succeeds.
 */
package com.belviro.android.news.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.android.common.activity.DownLoadCodeActivity;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.User;
import com.belviro.android.common.util.Const;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.hmt.activity.SearchPeopleActivity;
import com.belviro.android.mall.activity.MallChangeAddressActivity;
import com.belviro.android.mall.activity.MipcaActivityCapture;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.tool.EnumLocationStatus;
import com.belviro.android.mall.utils.ChangeAllArea;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.android.news.fragment.FascinatingFragment;
import com.belviro.android.news.fragment.InfoFragment;
import com.belviro.beidou.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 资讯中心
 */
public class InfoCenterActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private List<String> listTit;
    /**
     * Titles are paired with pages by index, so this order must match the order fragments are
     * added to fragmentList, not the order of the TYPE constants.
     */
    private String[] tabTitle = {"头条", "闻道聚焦", "鸡犬相闻", "街谈巷议", "乐乡乐土", "美轮美奂","云终端动态"};
    private TabLayout tabLayout;
    /**
     * These values are handed to each page through setType and do not equal page positions; for
     * example 闻道聚焦 has type 5 but sits at position 1.
     */
    private static final int TYPEHEADLINE = 0;   //头条
    private static final int TYPEHOTNEWS = 1;   //鸡犬相闻
    private static final int TYPEPARADISE = 2;  //乐乡乐土
    private static final int TYPECPPC = 3;      //街谈巷议
    private static final int TYPEFASCINATING = 4;   //美轮美奂
    private static final int TYPEHMFOCUSING = 5;    //闻道聚焦
    private static final int TYPECLOUDTERMINAL = 6;    //云终端动态
    private InfoFragment headlineFragment;     //头条页面
    private InfoFragment hotnewsFragment;      //鸡犬相闻
    private InfoFragment paradiseFragment;     //乐乡乐土
    private InfoFragment cppcFragment;         //街谈巷议
    private FascinatingFragment fascinatingFragment;        //美轮美奂
    private InfoFragment hmfocusingFragment;        //闻道聚焦
    private InfoFragment cloudTerminalFragment;        //云终端动态
    /**
     * Page order defines both the adapter's items and the hard-coded index 5 checks for the one
     * FascinatingFragment page.
     */
    private List<BaseFragment> fragmentList;
    private PopupWindow popupWindow;
    /**
     * Inflated once; each new PopupWindow wraps this same view, so the click listeners bound in
     * initView stay valid.
     */
    private View popupView;
    private LinearLayout lyBack, lyLocation;
    private ImageView ivMoreOperate, ivSearchInfo;
    private LinearLayout pupLyMyRelease, pupLyRelease, pupLyAddfriend, pupLyScan, pupLyAddFly;
    private TextView tvLocation;
    /**
     * Area address string compared against each page's own layer to decide whether that page needs
     * a refresh.
     */
    public String layer;
    private String areaName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_information);
        //取出ActionBar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        //去掉原有的logo
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.hide();
        //初始化控件
        viewPager = findViewById(R.id.vp_info);
        tabLayout = findViewById(R.id.tab);
        lyLocation = findViewById(R.id.ly_location);
        lyBack = findViewById(R.id.ly_back);
        ivMoreOperate = findViewById(R.id.iv_more_operate);
        ivSearchInfo = findViewById(R.id.iv_search_info);
        tvLocation = findViewById(R.id.tv_location);
        // The same application area entity supplies both areaName here and layer below, so the two
        // start in step.
        areaName = MyApplication.instance.getAreaEntity().getName();

        popupView = View.inflate(this,R.layout.info_center_pup,null);
        pupLyMyRelease = (LinearLayout) popupView.findViewById(R.id.ly_my_release);
        pupLyRelease = (LinearLayout) popupView.findViewById(R.id.ly_release_info);
        pupLyAddfriend = (LinearLayout) popupView.findViewById(R.id.ly_add_friend);
        pupLyScan = (LinearLayout) popupView.findViewById(R.id.ly_scan);
        pupLyAddFly = (LinearLayout) popupView.findViewById(R.id.ly_add_fly);
        layer = MyApplication.instance.getAreaEntity().getLayer();

        tvLocation.setText(areaName);
        // Created before initView, which fills it and hands it to the adapter.
        fragmentList = new ArrayList<>();
        initView();
    }

    private void initView() {
        lyBack.setOnClickListener(this);
        lyLocation.setOnClickListener(this);
        ivMoreOperate.setOnClickListener(this);
        ivSearchInfo.setOnClickListener(this);
        pupLyMyRelease.setOnClickListener(this);
        pupLyRelease.setOnClickListener(this);
        pupLyAddfriend.setOnClickListener(this);
        pupLyScan.setOnClickListener(this);
        pupLyAddFly.setOnClickListener(this);

        // Arrays.asList gives a fixed-size list backed by tabTitle, read only through
        // getPageTitle.
        listTit = Arrays.asList(tabTitle);
        headlineFragment = new InfoFragment();  //头条页面
        hotnewsFragment = new InfoFragment();   //鸡犬相闻
        cppcFragment = new InfoFragment();      //街谈巷议
        paradiseFragment = new InfoFragment();  //乐乡乐土
        fascinatingFragment = new FascinatingFragment();    //美轮美奂
        hmfocusingFragment = new InfoFragment();    //闻道聚焦
        cloudTerminalFragment = new InfoFragment();    //云终端
        headlineFragment.setType(TYPEHEADLINE);
        hotnewsFragment.setType(TYPEHOTNEWS);
        cppcFragment.setType(TYPECPPC);
        paradiseFragment.setType(TYPEPARADISE);
        fascinatingFragment.setType(TYPEFASCINATING);
        hmfocusingFragment.setType(TYPEHMFOCUSING);
        cloudTerminalFragment.setType(TYPECLOUDTERMINAL);
        // Leaves exactly the seven pages below even if the list was not empty.
        fragmentList.clear();
        //给list装入fragment
        fragmentList.add(headlineFragment);
        fragmentList.add(hmfocusingFragment);
        fragmentList.add(hotnewsFragment);
        fragmentList.add(cppcFragment);
        fragmentList.add(paradiseFragment);
        fragmentList.add(fascinatingFragment);
        fragmentList.add(cloudTerminalFragment);

        // Set before setupWithViewPager so the tabs can be built from the adapter's count and
        // titles.
        viewPager.setAdapter(new InfoAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position 5 is the only FascinatingFragment; every other position is cast to
                // InfoFragment, so moving that page means changing this index too.
                if (position != 5) {
                    InfoFragment infoFragment = (InfoFragment) fragmentList.get(position);  //获取当前的Fragment实例
                    // Refreshes only when the page's layer is out of date, so swiping back to a
                    // page that already shows the current area does no reload.
                    if(!layer.equals(infoFragment.layer)){
                        infoFragment.layer = layer;
                        infoFragment.tvHeadArea.setText(areaName);
                        infoFragment.lvInformation.autoRefresh();
                    }
                } else {
                    // Reads the index from the pager instead of the callback argument; both lead
                    // to the fascinating page when this branch runs after a settled selection.
                    FascinatingFragment fascFragmnet = (FascinatingFragment) fragmentList.
                            get(viewPager.getCurrentItem());
                    if(!layer.equals(fascFragmnet.layer)){
                        fascFragmnet.layer = layer;
                        fascFragmnet.autoRefresh();
                    }
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Serves the prebuilt fragments from fragmentList rather than creating them on demand, so the
     * activity keeps direct references it can update.
     */
    class InfoAdapter extends FragmentPagerAdapter {

        public InfoAdapter(FragmentManager fm) {
            super(fm);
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
            return listTit.get(position);
        }
    }
    /**
     * Dismisses any previous window, then builds a fresh one around the shared popupView each time
     * the more button is tapped.
     */
    @TargetApi(19)
    public void popupWindow(View view) {
        if(popupWindow!=null){
            popupWindow.dismiss();
        }
        popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A background drawable together with focus lets a touch outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Must run after popupWindow is assigned, because it attaches the dismiss listener to that
        // instance.
        setWindowBackground();

        //控制popuWindow的位置
        popupWindow.showAsDropDown(view, -DiPUtils.dip2px(this,95),-DiPUtils.dip2px(this,2));
    }

    public void setWindowBackground() {
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the whole activity window to 80% opacity while the popup is open.
        params.alpha = 0.8f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);

        // Keeps the same params object so the alpha can be put back to 1.0 when the popup closes,
        // however it is closed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
    }
    /**
     * 发布资讯
     */
    public void releaseInfo() {
        // Closes the menu first, so the popup must already exist, which holds when this runs from
        // one of its rows.
        popupWindow.dismiss();
        if (MyApplication.instance.isLogin) {
            Intent intent = new Intent(this, ReleaseActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            // Result handled under RCRELEASEINFO, which opens ReleaseActivity once login returns a
            // user.
            startActivityForResult(intent, RCRELEASEINFO);
        }

    }

    /**
     * 我的发布
     */
    public void myRelease() {
        popupWindow.dismiss();
        if (MyApplication.instance.isLogin) {
            Intent intent = new Intent(this, ReleaseListActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            // On successful login, onActivityResult opens ReleaseListActivity under RCMYRELEASE.
            startActivityForResult(intent, RCMYRELEASE);
        }
    }


    /**
     * 界面点击事件
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        // Handles both the screen's own views and the popup rows, since initView registers this
        // activity as the listener for all of them.
        switch (v.getId()) {
            case R.id.ly_back:
                finish();
                break;
            case R.id.iv_search_info:
                Intent intent1 = new Intent(InfoCenterActivity.this, SearchNewsActivity.class);
                startActivity(intent1);
                break;
            //更多功能
            case R.id.iv_more_operate:
                popupWindow(ivMoreOperate);
                break;
            //切换地区
            case R.id.ly_location:
                Intent intent = new Intent(InfoCenterActivity.this, MallChangeAddressActivity.class);
                intent.putExtra("fromType", "notMall");
                // The "notMall" extra tells the shared address picker which caller opened it; the
                // chosen area comes back under RCLOCATION.
                startActivityForResult(intent, RCLOCATION);
                break;
            case R.id.ly_my_release:
                myRelease();
                break;
            case R.id.ly_release_info:
                releaseInfo();
                break;
            case R.id.ly_add_friend:
                //判断是否登录
                if (!MyApplication.instance.isLogin) {
                    // Started without a request code, so after login the user has to tap add
                    // friend again.
                    Intent loginIntent = new Intent(InfoCenterActivity.this, LoginActivity.class);
                    startActivity(loginIntent);
                    return;
                }
                Intent addfriendIntent = new Intent(InfoCenterActivity.this, SearchPeopleActivity.class);
                startActivity(addfriendIntent);
                break;
            case R.id.ly_scan:
                Intent scanInten = new Intent(InfoCenterActivity.this, MipcaActivityCapture.class);
                startActivity(scanInten);
                break;
            case R.id.ly_add_fly:
                Intent codeIntent = new Intent(InfoCenterActivity.this,DownLoadCodeActivity.class);
                startActivity(codeIntent);
                break;
        }
    }
    @Override
    public void onBackPressed() {
        // Lets the video player consume back first, for example to leave full screen, before the
        // activity handles it.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any video still playing from the news pages once the activity goes away.
        JCVideoPlayer.releaseAllVideos();
    }

    /**
     * Request codes for login and location results; each must be distinct because onActivityResult
     * switches on them.
     */
    private static final int RCRELEASEINFO = 0;      //发布
    private static final int RCMYRELEASE = 1;   //我的发布
    private static final int RCLOCATION = 2;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results skip every branch, leaving the login-gated screens unopened and the
        // area unchanged.
        switch (requestCode) {
            case RCRELEASEINFO:
                if (resultCode == RESULT_OK) {
                    // Only a returned user object counts as a real login; a RESULT_OK without it
                    // opens nothing.
                    User currentUser = (User) data.getSerializableExtra(Const.KEY_LOGIN_SUCCESS);
                    if (currentUser != null) {
                        Intent intent = new Intent(this, ReleaseActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case RCMYRELEASE:
                if (resultCode == RESULT_OK) {
                    User currentUser = (User) data.getSerializableExtra(Const.KEY_LOGIN_SUCCESS);
                    if (currentUser != null) {
                        Intent intent = new Intent(this, ReleaseListActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case RCLOCATION:
                // The picker returns the area name, its address layer and the full AreaEntity,
                // which ChangeAllArea records with manual-selection status.
                if(resultCode==RESULT_OK){
                    //区域名称
                    areaName = data.getStringExtra("lastName");
                    //区域地址
                    layer = data.getStringExtra("addressUrl");
                    //改变当前位置
                    tvLocation.setText(areaName);
                    //将选中地址记录下来
                    AreaEntity areaEntity = (AreaEntity) data.getSerializableExtra("areaEntity");
                    ChangeAllArea.changAll(areaEntity, EnumLocationStatus.MANUALMANUAL);
                    // Only the visible page is updated here; other pages pick up the new layer in
                    // onPageSelected when next shown.
                    if (viewPager.getCurrentItem() != 5) {
                        InfoFragment infoFragment = (InfoFragment) fragmentList.
                                get(viewPager.getCurrentItem());  //获取当前的Fragment实例
                        if(!layer.equals(infoFragment.layer)){
                            infoFragment.layer = layer;//区域地址
                            // Views may be null if the page has not created or has destroyed its
                            // view, so each is checked before use.
                            if(infoFragment.tvHeadArea!=null){//判断资讯页面是否存活
                                infoFragment.tvHeadArea.setText(areaName);
                            }
                            if(infoFragment.lvInformation!=null){
                                infoFragment.lvInformation.autoRefresh();
                            }
                        }
                    } else {
                        FascinatingFragment fascFragmnet = (FascinatingFragment) fragmentList.
                                get(viewPager.getCurrentItem());
                        // Unlike the InfoFragment branch, the fascinating page refreshes even when
                        // its layer already matches.
                        fascFragmnet.layer = layer;
                        fascFragmnet.autoRefresh();
                    }
                }
                break;
            default:
                break;
        }

    }
}
