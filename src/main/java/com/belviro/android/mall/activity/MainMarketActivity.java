/*
 * Runs the mall's main screen: a ViewPager of six prebuilt fragments, switched by a bottom tab
 * bar, under a shared top bar whose icons, title and colours change with each page. Tab taps go
 * through setSelectPage, which records pages in memList. backAction walks back through that
 * history and, once at the first entry, needs a second back press within two seconds to finish.
 * userState decides whether the fifth tab opens the buyer page or the seller page; switching to
 * seller sends a request, and its reply in onReceiveMsg either opens the seller page or leads
 * through a popup to an upload screen. Login gates, the address picker and a one-shot location fix
 * return through onActivityResult or the location callbacks; they update the area title and
 * refresh the visible fragments.
 */
package com.belviro.android.mall.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belviro.android.common.Interface.MapLocationInterface;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.entity.UserIdentifys;
import com.belviro.android.common.tool.MapUtils;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.beidou.util.PermissionDenyUtils;
import com.belviro.android.beidou.util.RequestPermissionUtils;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.PopupWindowUtils;
import com.belviro.android.mall.base.BaseFragmentActivity;
import com.belviro.android.mall.entity.AddressLinkedMap;
import com.belviro.android.mall.entity.ChangeAddresssEntity;
import com.belviro.android.mall.entity.shopCar.ShopCarFatherEntity;
import com.belviro.android.mall.fragment.HomeFragment;
import com.belviro.android.mall.fragment.MarketFragment;
import com.belviro.android.mall.fragment.MineFragment;
import com.belviro.android.mall.fragment.ShopCarFragment;
import com.belviro.android.mall.fragment.ShopFragment;
import com.belviro.android.mall.tool.EnumLocationStatus;
import com.belviro.android.mall.utils.ChangeAllArea;
import com.belviro.android.mall.utils.ModleJump;
import com.belviro.android.mall.utils.PhoneProving;
import com.belviro.android.mall.utils.SpRememberLayer;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.android.seller.activity.ReviewingActivity;
import com.belviro.android.seller.activity.UpLoadApplyImgActivity;
import com.belviro.android.seller.entity.ApplyShop.AppSellerData;
import com.belviro.android.seller.entity.SwitchUserEntity;
import com.belviro.android.seller.fragment.MineSellFragment;
import com.belviro.beidou.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;

public class MainMarketActivity extends BaseFragmentActivity implements View.OnClickListener ,MapLocationInterface{

    /**
     * Pager positions. They must match the order in which initview adds fragments to mList,
     * because setCurrentItem, onPageSelected and memList use them directly as indices.
     */
    public static final int HOME = 0;
    public static final int MARKET = 1;
    public static final int SHOP = 2;
    public static final int CART = 3;
    public static final int MINE = 4;
	/**
	 * Request code passed to RequestPermissionUtils.hasPermission and matched again in
	 * onRequestPermissionsResult.
	 */
	private static final int REQUEST_LOCATION=0x1;
	/**
	 * Sixth pager position. It shares the fifth tab with MINE, and userState picks which of the
	 * two that tab, memList entries and saved state resolve to.
	 */
	public static final int SELLER = 5;// 卖家中心
    /**
     * Stays 0 until the first request-3 result has handed its category to
     * MarketFragment.firstCate. After that, later request-3 results only switch to the market
     * page.
     */
    public int mMarketCate;

    private LinearLayout homeTab;
    private LinearLayout marketTab;
    private LinearLayout shoppingTab;
    private RelativeLayout carTab;
    private LinearLayout mineTab;

    private ImageView mHome;
    private ImageView mMarket;
    private ImageView mShop;
    private ImageView mCar;
    private ImageView mMine;

    private Fragment mHomeFragment;
    private Fragment mMarketFragment;
    private Fragment mShopFragment;
    private Fragment mShopCarFragment;
    private Fragment mMineFragment;
    private Fragment sellerFragment;
	/**
	 * Holds the fragments in position order HOME, MARKET, SHOP, CART, MINE, SELLER. The adapter
	 * hands out these same instances, so the casts of the m*Fragment fields elsewhere work on the
	 * objects the adapter was given.
	 */
	private List<Fragment> mList;

    private FragmentPagerAdapter mAdapter;
    private ViewPager viewPager;
    private TextView tvBack;
    private TextView tvTop;
    private TextView tvPrompt;
    private TextView shopCarCount;
    private RelativeLayout rlTop;
    private RelativeLayout rlTopFa;
    private ImageView ivBack;
    private ImageView ivTriangleDown;
    private LinearLayout lyBack;
    private ImageView rightIcon;
    private ImageView rightIconGlass;

    // popupWindon
    private PopupWindow popupWindow;
    /**
     * popupView is the top-right menu and switchPupView is the seller-switch prompt. Both are
     * inflated once in initview and reused. The single popupWindow field holds whichever popup was
     * shown last, so the dismiss calls in onClick close that one.
     */
    private View popupView;
    private View switchPupView;
    /**
     * Database handle taken when the activity is constructed; setLastLayer queries it for saved
     * mall addresses.
     */
    private DbManager dm = Dbutils.getInstance().getDM();

    // popupWindon_item
    private LinearLayout lySearch;
    private LinearLayout lyWishList;
    private LinearLayout lyMessage;
    private LinearLayout lyScan;
    private LinearLayout lySelectIcon;
    private Button btSwitchSubmit;
    private Button btSwitchCancel;
    private LinearLayout lySwitchSeller;
    private TextView topIvRight3;

    private ImageView ivAddress;

    private PhoneProving phoneProving;
    private SharedPreferences sharedPreferences;
    /**
     * Back stack of pager positions added by setSelectPage. It starts as [HOME], and its last
     * entry is the page on screen. Swipes change the page through onPageSelected and do not touch
     * this list.
     */
    private List<Integer> memList;
    /**
     * Time of the last back press that showed the exit toast. Because it starts at 0, the first
     * press at the root always shows the toast and never finishes the activity.
     */
    private long currentBckeTime =0;
    /**
     * Always MINE or SELLER. It chooses the fifth tab's page, and it replaces MINE or SELLER
     * entries when saveInstance or backAction restore a page.
     */
    private int userState;
    /**
     * Status letter from the last switch reply that showed the two-button prompt. It is forwarded
     * to UpLoadApplyImgActivity when the aptitude data arrives.
     */
    private String switchUserState;
    private SFProgrssDialog sfProgrssDialog;
    /**
     * Filled from resInfo when a switch reply reports state 0; getStoreId exposes it.
     */
    private String storeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market);

        // ModleJump supplies an extra view and its layout params, which are added over the
        // activity_market layout.
        ModleJump  modleJump=new ModleJump(this);
        View ll = modleJump.getBaseView();
        ViewGroup.LayoutParams parms = modleJump.getParms();

        addContentView(ll,parms);
        initview();
        initEvent();
        // Starts in buyer mode and highlights the home tab; saved state restored below may
        // override both.
        userState = MINE;
        mHome.setImageResource(R.mipmap.home_focus);
        mTvHome.setTextColor(getResources().getColor(R.color.mall_bg));

        // The pageNum extra picks the first page without animation; the default -1 means HOME.
        // memList is not changed here, so it stays [HOME] whatever page opens.
        int pageNum = getIntent().getIntExtra("pageNum", -1);
        if(pageNum !=-1&&viewPager!=null){
            viewPager.setCurrentItem(pageNum,false);
        }else{
            viewPager.setCurrentItem(0,false);
        }

        // After recreation, saveInstance restores the back stack and mode and reselects the last
        // page, which overrides the pageNum choice above.
        if (savedInstanceState != null) {
            saveInstance(savedInstanceState);
        }

    }
    /**
     * Loads the area remembered by SpRememberLayer into the application's mall area. With
     * isChangeAll it also applies that area everywhere through ChangeAllArea, marked as
     * MANUALMANUAL.
     */
    private void setMallArea(boolean isChangeAll) {

        AreaEntity areaEntity = SpRememberLayer.getRemLayer(MainMarketActivity.this);
        MyApplication.instance.setMallAreaEntity(areaEntity);
        if (isChangeAll) {
            ChangeAllArea.changAll(areaEntity, EnumLocationStatus.MANUALMANUAL);
        }
    }

    /**
     * Rebuilds memList and userState from the bundle written in onSaveInstanceState. The last
     * entry is the page to show. A MINE or SELLER entry shows userState's page instead, so a user
     * who was in seller mode comes back to SELLER. An empty list leaves the current page as it is.
     */
    private  void saveInstance(Bundle savedInstanceState){
        memList = (List<Integer>) savedInstanceState.getSerializable("memList");
        userState = savedInstanceState.getInt("userState");
        if (memList.size() > 0) {
            int curentPage = memList.get(memList.size() - 1);
            setSelect(curentPage);
            if(curentPage!=MINE&&curentPage !=SELLER) {
                viewPager.setCurrentItem(curentPage, false);
            }else{
                viewPager.setCurrentItem(userState, false);
            }
        }
    }
    /**
     * Finds all views, inflates both popup contents, builds the six fragments and the pager
     * adapter, and installs the page listener that restyles the top bar. It also starts a location
     * fix when the area status is AUTO. It runs before initEvent, which registers click listeners
     * on the views found here.
     */
    private void initview() {
        sharedPreferences = getSharedPreferences("mall_guide_page", Context.MODE_PRIVATE);

        tvTop = (TextView) findViewById(R.id.top_tv);
        lyBack = (LinearLayout) findViewById(R.id.ly_back);
        ivBack = (ImageView) findViewById(R.id.top_iv_left);
        tvBack = (TextView) findViewById(R.id.tv_back);
        rlTopFa = (RelativeLayout) findViewById(R.id.rl_top_father);
        ivTriangleDown = (ImageView) findViewById(R.id.triangle_down);
        lySelectIcon = (LinearLayout) findViewById(R.id.ly_select_icon);
        ivAddress = (ImageView) findViewById(R.id.adress);

        viewPager = (ViewPager) findViewById(R.id.viewPager);

        homeTab = (LinearLayout) findViewById(R.id.bottom_rc);
        marketTab = (LinearLayout) findViewById(R.id.bottom_cp);
        shoppingTab = (LinearLayout) findViewById(R.id.bottom_sp);
        carTab = (RelativeLayout) findViewById(R.id.bottom_ac);
        mineTab = (LinearLayout) findViewById(R.id.bottom_ia);

        mHome = (ImageView) findViewById(R.id.home);
        mMarket = (ImageView) findViewById(R.id.market);
        mShop = (ImageView) findViewById(R.id.shop);
        mCar = (ImageView) findViewById(R.id.shop_car);
        mMine = (ImageView) findViewById(R.id.mine);
        rightIcon = (ImageView) findViewById(R.id.top_iv_right);
        rightIconGlass = (ImageView) findViewById(R.id.top_iv_right2);

        mTvHome = (TextView) findViewById(R.id.tv_home);
        topIvRight3 = (TextView) findViewById(R.id.top_iv_right3);
        // The tag holds the cart edit toggle. true means the button offers 编辑 (enter edit mode)
        // and false means it offers 完成. clickEdit and hideEdit keep the tag and the text in step,
        // and clickEdit casts the tag back to boolean.
        topIvRight3.setTag(true);
        topIvRight3.setVisibility(View.GONE);
        mTvMarket = (TextView) findViewById(R.id.tv_market);

        mTvShop = (TextView) findViewById(R.id.tv_shop);
        mTvCar = (TextView) findViewById(R.id.tv_car);
        mTvMine = (TextView) findViewById(R.id.tv_mine);
        rlTop = (RelativeLayout) findViewById(R.id.rl_top);

        popupView = View.inflate(MainMarketActivity.this, R.layout.mall_home_pup, null);
        lySearch = (LinearLayout) popupView.findViewById(R.id.ly_search);
        lyWishList = (LinearLayout) popupView.findViewById(R.id.ly_wishlist);
        lyMessage = (LinearLayout) popupView.findViewById(R.id.ly_message);
        lyScan = (LinearLayout) popupView.findViewById(R.id.ly_scan);
        shopCarCount = (TextView) findViewById(R.id.id_shop_car_count);

        switchPupView = View.inflate(MainMarketActivity.this, R.layout.mall_switch_user_pup, null);
        btSwitchCancel = (Button) switchPupView.findViewById(R.id.bt_cancel);
        btSwitchSubmit = (Button) switchPupView.findViewById(R.id.bt_submit);
        tvPrompt = (TextView) switchPupView.findViewById(R.id.tv_prompt);
        lySwitchSeller = (LinearLayout) findViewById(R.id.ly_order);

        // Shared phone-verification prompt anchored on lyBack. provPhone shows it, and its cancel
        // listener below sends the user to the home page.
        phoneProving = new PhoneProving(this, lyBack);

        // The history starts at HOME; backAction and onSaveInstanceState expect the list to exist
        // from here on.
        memList = new ArrayList<>();
        memList.add(HOME);

        mHomeFragment = new HomeFragment();
        mMarketFragment = new MarketFragment();
        mShopFragment = new ShopFragment();
        mShopCarFragment = new ShopCarFragment();
        mMineFragment = new MineFragment();
        sellerFragment = new MineSellFragment();

        // The title starts as the application-wide area name, matching the HOME page shown first.
        tvTop.setText(MyApplication.instance.getAreaEntity().getName());
        ivAddress.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.VISIBLE);
        lySelectIcon.setVisibility(View.VISIBLE);

        mList = new ArrayList<>();
        mList.add(mHomeFragment);
        mList.add(mMarketFragment);
        mList.add(mShopFragment);
        mList.add(mShopCarFragment);
        mList.add(mMineFragment);
        mList.add(sellerFragment);

        // Serves the prebuilt fragments from mList by position. The count is six, so valid
        // positions run from 0 to 5, SELLER included.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mList.get(position);
            }
        };
        viewPager.setAdapter(mAdapter);
        //跳转到首页
        phoneProving.setCancelOnclickListener(new PhoneProving.CancelClickListener() {
            @Override
            public boolean cancelClick() {
                // Cancelling phone verification shows HOME. Through setSelectPage this also resets
                // memList to [HOME] when another page was showing.
                setSelectPage(HOME);
                return true;
            }
        });
        // 设置viewpager滑动监听
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // On every page change, from a swipe or from setCurrentItem: highlight the tab,
                // restore the dark header, hide every optional top-bar item and leave cart edit
                // mode. The switch then shows only what the new page needs.
                setTab(position);
                setTopStyle(false);
                rightIcon.setVisibility(View.GONE);
                ivAddress.setVisibility(View.GONE);
                rightIconGlass.setVisibility(View.GONE);
                ivTriangleDown.setVisibility(View.GONE);
                lySwitchSeller.setVisibility(View.GONE);
                topIvRight3.setVisibility(View.GONE);
                hideEdit();
                switch (position) {
                    case HOME:
                        rightIcon.setVisibility(View.VISIBLE);
                        ivAddress.setVisibility(View.VISIBLE);
                        ivTriangleDown.setVisibility(View.VISIBLE);
                        tvTop.setText(MyApplication.instance.getAreaEntity().getName());
                        break;
                    case CART:
                        // The cart's edit button appears only when the cart fragment already holds
                        // entries; otherwise it stays hidden.
                        showEdit();
                        tvTop.setText("购物车");
                        break;
                    case MARKET:
                        rightIconGlass.setVisibility(View.VISIBLE);
                        ivAddress.setVisibility(View.VISIBLE);
                        ivTriangleDown.setVisibility(View.VISIBLE);
                        tvTop.setText(MyApplication.instance.getAreaEntity().getName());
                        break;
                    case SHOP:
                        rightIconGlass.setVisibility(View.VISIBLE);
                        ivAddress.setVisibility(View.VISIBLE);
                        ivTriangleDown.setVisibility(View.VISIBLE);
                        tvTop.setText(MyApplication.instance.getAreaEntity().getName());
                        break;
                    case MINE:
                        // Buyer and seller pages use the light header. The buyer/seller switch
                        // appears only for users with the CHCI identity.
                        setTopStyle(true);
                        if (isChciUser()) {
                            lySwitchSeller.setVisibility(View.VISIBLE);
                        }
                        tvTop.setText("买家369");
                        break;
                    case SELLER:
                        setTopStyle(true);
                        if (isChciUser()) {
                            lySwitchSeller.setVisibility(View.VISIBLE);
                        }
                        tvTop.setText("卖家369");
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
		// Only when the area status is AUTO. hasPermission receives REQUEST_LOCATION, the code
		// onRequestPermissionsResult handles. If permission is already held, one location fix is
		// requested now, and the result comes back through onLocationSuccess or onLocationError,
		// since this activity is passed as the MapLocationInterface.
		if (EnumLocationStatus.AUTO == MyApplication.instance.getAreaEntity().getEnumLocationStatus()) {
			boolean hasPermission = RequestPermissionUtils.hasPermission(MainMarketActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION, REQUEST_LOCATION);
			if(hasPermission){
				MapUtils.getInstance().onCurrentLocationOnce(getApplicationContext(), MainMarketActivity.this);
			}
		}

    }
    // 获取卖家信息
    public void getSellerInfo(int result) {

        // Posts a multipart request to the switch-character endpoint and tags it with result.
        // onReceiveMsg treats a code-0 reply as a SwitchUserEntity, and 0 is the code the
        // seller-switch click passes.
        String url = MyApplication.MALL_HOST + "/storeAptitude/switchCharacter";
        RequestParams requestParams = new RequestParams(url);
        requestParams.setMultipart(true);
        PostEntity postEntity = new PostEntity(this, result, SwitchUserEntity.class, requestParams, this);
        HttpUtils.getInstance().newPostEntity(postEntity);
    }

    // 进入申请资质页面
    public void toAptitudePage() {
        // Requests the seller application data with tag 1. onReceiveMsg casts a code-1 reply to
        // AppSellerData and opens UpLoadApplyImgActivity with it.
        String url = MyApplication.MALL_HOST + "/storeAptitude/toAptitudePage";
        RequestParams requestParams = new RequestParams(url);

        requestParams.addQueryStringParameter("wd", "xUtils");

        PostEntity postEntity = new PostEntity(this, 1, AppSellerData.class, requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * isWhite=true gives the light header (mid_item_search background, #333333 text, black back
     * arrow) used on MINE and SELLER. false restores the mall_bg header with white text that
     * onPageSelected applies first on every page.
     */
    public void setTopStyle(boolean isWhite) {
        if (isWhite) {
            rlTopFa.setBackgroundResource(R.color.mid_item_search);
            tvBack.setTextColor(Color.parseColor("#333333"));
            tvTop.setTextColor(Color.parseColor("#333333"));
            ivBack.setImageResource(R.mipmap.back_top_black);
        } else {

            rlTopFa.setBackgroundResource(R.color.mall_bg);
            tvBack.setTextColor(Color.parseColor("#ffffff"));
            tvTop.setTextColor(Color.parseColor("#ffffff"));
            ivBack.setImageResource(R.mipmap.back_top1);
        }
    }

    /**
     * Every view here routes to onClick, which dispatches by view id. The popup items belong to
     * the inflated popup views, so their clicks can only arrive while a popup shows them.
     */
    private void initEvent() {
        homeTab.setOnClickListener(this);
        marketTab.setOnClickListener(this);
        shoppingTab.setOnClickListener(this);
        carTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);
        rightIconGlass.setOnClickListener(this);
        lyBack.setOnClickListener(this);
        rlTop.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        lySearch.setOnClickListener(this);
        lyWishList.setOnClickListener(this);
        lyMessage.setOnClickListener(this);
        lyScan.setOnClickListener(this);
        btSwitchSubmit.setOnClickListener(this);
        btSwitchCancel.setOnClickListener(this);
        lySwitchSeller.setOnClickListener(this);
        topIvRight3.setOnClickListener(this);

    }
    /**
     * Restores the mall area from the newest 'mall' row in the address-change table. The flag
     * defaults to true, so nothing happens until isfirstGuidArea has been stored as false. orderBy
     * with true sorts by date descending, so findFirst returns the latest choice. No row leaves
     * the area unchanged, and a DbException is only printed.
     */
    public void setLastLayer() {
        // 从数据库读取上次选择的商城地址
        boolean isfirstGuidArea = sharedPreferences.getBoolean("isfirstGuidArea", true);
        if (!isfirstGuidArea) {
            ChangeAddresssEntity changeAddresssEntity;
            try {
                changeAddresssEntity = dm.selector(ChangeAddresssEntity.class)
                        .where("type", "=", "mall")
                        .orderBy("date", true).findFirst();
                if (changeAddresssEntity != null) {
                    AreaEntity areaEntity = new AreaEntity();
                    String layer = changeAddresssEntity.getLayer();
                    String name = changeAddresssEntity.getText();
                    String detailFatherName = changeAddresssEntity.getDetailFatherName();
                    areaEntity.setLayer(layer);
                    areaEntity.setName(name);
                    areaEntity.setDetailName(detailFatherName);
                    areaEntity.setIsLast(changeAddresssEntity.isLast());
                    MyApplication.instance.setMallAreaEntity(areaEntity);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Shows selPage and updates the back stack. The stack changes only when the target differs
     * from the current page: HOME clears it first, and the page is appended unless isChange is
     * set. For example, starting on HOME, tapping MARKET and then CART gives [0,1,3], and tapping
     * HOME then gives [0]. Buyer/seller swaps pass isChange, so they add no entry. Reselecting the
     * current page only refreshes the highlight.
     */
    public void setSelectPage(int selPage, boolean isChange) {
        if (viewPager.getCurrentItem() != selPage) {
            if (selPage == HOME) {
                memList.clear();
            }
            if (!isChange) {
                memList.add(selPage);
            }
        }
        setSelect(selPage);
        viewPager.setCurrentItem(selPage, false);
    }
    /**
     * Ordinary tab navigation, which records the page in memList.
     */
    public void setSelectPage(int selPage) {
        setSelectPage(selPage, false);
    }

    //提示验证手机号
    public void provPhone(){
        // Shows the shared verification prompt unless the status is one of the two values that
        // include mobile validation. A null status therefore also shows it. It reads
        // getCurrentUser, so it is only called on logged-in paths.
        String validatestatus = MyApplication.instance.getCurrentUser().getValidatestatus();
        if (!"ONLY_VALIDATE_MOBLIEPHONE".equals(validatestatus) && !"ONLY_VALIDATE_EMAIL_MOBLIEPHONE".equals(validatestatus)) {
            phoneProving.popupWindow();
        }
    }
    /**
     * Opens the wish list right away for phone-validated users. Other users first get a separate
     * PhoneProving whose successful submit opens the wish list, so the shared prompt's
     * cancel-to-home listener is not involved.
     */
    public void MyWishProvPhone(){
        String validatestatus = MyApplication.instance.getCurrentUser().getValidatestatus();
        if (!"ONLY_VALIDATE_MOBLIEPHONE".equals(validatestatus) && !"ONLY_VALIDATE_EMAIL_MOBLIEPHONE".equals(validatestatus)) {
            // 创建一个提示验证手机号的popup
            PhoneProving phoneProving = new PhoneProving(MainMarketActivity.this, lyBack);
            // 提交验证后，响应
            phoneProving.setSubmitClickListener(new PhoneProving.SubmitClickListener() {

                @Override
                public boolean provSuccess() {
                    Intent intent = new Intent(MainMarketActivity.this, MyWishListActivity.class);
                    startActivity(intent);
                    return false;
                }
            });
            phoneProving.popupWindow();

        } else {
            Intent intent = new Intent(this, MyWishListActivity.class);
            startActivity(intent);
        }
    }

    /**
     * On MARKET (1) the search opens in 'product' mode and on SHOP (2) in 'store' mode. Any other
     * page starts SearchActivity without a pageType extra.
     */
    public void clickSearchGlass(){
        Intent intent = new Intent(this, SearchActivity.class);
        if (viewPager.getCurrentItem() == 1) {
            intent.putExtra("pageType", "product");
        } else if (viewPager.getCurrentItem() == 2) {
            intent.putExtra("pageType", "store");
        }
        startActivity(intent);
    }
    @Override
    public void onClick(View view) {
        // One handler covers the tabs, the top bar, both popups and the switch prompt. It compares
        // view ids, so any view added here must also be registered in initEvent.
        switch (view.getId()) {
            case R.id.top_iv_right:
                popupWindow(rightIcon);
                break;
            case R.id.ly_back:
                backAction();
                break;
            case R.id.tv_cancel:
                phoneProving.dismiss();
                setSelectPage(HOME);
                break;
            case R.id.rl_top: //选择地址
                // The address picker opens only on the pages that show the area title. Its result
                // returns as request 0.
                int currentPage = viewPager.getCurrentItem();
                if (currentPage == HOME || currentPage == MARKET || currentPage == SHOP) {
                    Intent intent = new Intent(this, MallChangeAddressActivity.class);
                    intent.putExtra("fromType", "mall");
                    startActivityForResult(intent, 0);
                }

                break;
            case R.id.top_iv_right2:
                clickSearchGlass();
                break;

            case R.id.top_iv_right3:
                if(viewPager.getCurrentItem()==CART){
                    clickEdit(true);
                }
                break;
            case R.id.bt_submit:
                // Confirm button of the seller-switch prompt. popupWindow holds that prompt at
                // this point because onReceiveMsg assigned it, and the aptitude request follows.
                if (popupWindow != null  ) {
                    popupWindow.dismiss();
                }
                toAptitudePage();
                break;
            case R.id.ly_order: // 买家切换成卖家
                // In buyer mode, a CHCI user sends the switch request (code 0) and gets a progress
                // dialog that onFinished closes. In seller mode, the swap back to the buyer page
                // happens locally and, with isChange, adds no history entry.
                if (userState == MINE) {
                    if (isChciUser()) {
                        getSellerInfo(0);
                        sfProgrssDialog = SFProgrssDialog.createProgrssDialog(MainMarketActivity.this);
                        sfProgrssDialog.showCustomProgrssDialog("");
                    } else {
                        Toast.makeText(MainMarketActivity.this, "你还不是CHCI用户", Toast.LENGTH_SHORT).show();
                    }
                } else {// 卖家切换到买家
                    userState = MINE;
                    setSelectPage(MINE, true);
                }

                break;
            case R.id.bt_cancel:
                if (popupWindow != null  ) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.ly_search: // 搜索按钮
                if (popupWindow != null  ) {
                    popupWindow.dismiss();
                    popupWindow.dismiss();
                }
                Intent searchIntent = new Intent(MainMarketActivity.this, SearchActivity.class);
                startActivity(searchIntent);
                break;
            case R.id.ly_wishlist: // 心愿单
                if (popupWindow != null  ) {
                    popupWindow.dismiss();
                }
                // Logged-out users go to login with request 2; a successful result with data runs
                // MyWishProvPhone again.
                if (MyApplication.instance.isLogin) {// 登录了去 。。。没有登录就提示登录

                    MyWishProvPhone(); // 没有验证手机
                } else {

                    Intent intent = new Intent(MainMarketActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 2);
                }
                break;
            case R.id.ly_message: //消息
                if (popupWindow != null  ) {
                    popupWindow.dismiss();
                }
                if (MyApplication.instance.isLogin) {
                    Intent intent = new Intent(MainMarketActivity.this, HomeActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MainMarketActivity.this, LoginActivity.class);
                    // Request 4 brings a successful login back to onActivityResult, which then
                    // opens HomeActivity.
                    startActivityForResult(intent, 4);
                }
                break;
            case R.id.ly_scan: // 扫一扫
                if (popupWindow != null  ) {
                    popupWindow.dismiss();
                }
                Intent scanIntent = new Intent(MainMarketActivity.this, MipcaActivityCapture.class);
                startActivity(scanIntent);
                break;
            // 首页
            case R.id.bottom_rc:
                setSelectPage(HOME);
                break;
            // 产品
            case R.id.bottom_cp:
                setSelectPage(MARKET);
                break;
            // 供应商
            case R.id.bottom_sp:
                setSelectPage(SHOP);
                break;
            // 购物车
            case R.id.bottom_ac:
                // Cart requires login. clickPosition 'ac' goes with request 1, and
                // onActivityResult reads clickPosition from the returned data to reopen the tab
                // that was tapped.
                if (!MyApplication.instance.isLogin) {
                    Intent intent = new Intent(MainMarketActivity.this, LoginActivity.class);
                    intent.putExtra("clickPosition", "ac");
                    startActivityForResult(intent, 1);
                } else {
                    provPhone();
                    setSelectPage(CART);
                }
                break;
            // 我/卖家中心
            case R.id.bottom_ia:
                if (!MyApplication.instance.isLogin) {
                    Intent intent = new Intent(MainMarketActivity.this, LoginActivity.class);
                    intent.putExtra("clickPosition", "ia");
                    startActivityForResult(intent, 1);
                } else {
                    provPhone();
                    // The fifth tab opens the buyer or seller page according to userState, after
                    // the phone check.
                    if (userState == MINE) {
                        setSelectPage(MINE);
                    } else if (userState == SELLER) {
                        setSelectPage(SELLER);
                    }
                }
                break;
            default:
                break;
        }
    }

  /**
   * Toggles cart edit mode using the tag on topIvRight3. From true it enters edit mode: tag false,
   * text 完成, ShopCarFragment.edit. From false it leaves edit mode: tag true, text 编辑, and net is
   * passed on to editFinish.
   */
  public void clickEdit(boolean net){
      boolean isShowEdit=(boolean) topIvRight3.getTag();
      if(isShowEdit){
          topIvRight3.setTag(!isShowEdit);
          topIvRight3.setText("完成");
          if(mShopCarFragment!=null){
              ((ShopCarFragment) mShopCarFragment).edit();
          }
      }else{
          topIvRight3.setTag(isShowEdit?false:true);
          topIvRight3.setText("编辑");
          if(mShopCarFragment!=null){
              ((ShopCarFragment) mShopCarFragment).editFinish(net);
          }

      }
  }
  /**
   * Forces the cart out of edit mode with editFinish(false), resets the toggle to 编辑 and hides the
   * button. onPageSelected calls it on every page change, so no other page keeps edit mode.
   */
  public void hideEdit(){
      topIvRight3.setTag(true);
      topIvRight3.setText("编辑");
      if(mShopCarFragment!=null){
          ((ShopCarFragment) mShopCarFragment).editFinish(false);
      }
      topIvRight3.setVisibility(View.GONE);
  }
  /**
   * Reads the cart fragment's shopCarAllList directly. A null or empty list, or any page other
   * than CART, keeps the edit button hidden.
   */
  public void showEdit(){
      if(viewPager.getCurrentItem()==CART) {
          List<ShopCarFatherEntity> lists = ((ShopCarFragment) mShopCarFragment).shopCarAllList;
          if(lists!=null&&!lists.isEmpty()) {
              topIvRight3.setVisibility(View.VISIBLE);
          }
      }
  }
    //判断用户是否是CHCI用户
    public boolean isChciUser() {
        // Returns true as soon as any identity equals 'CHCI'; an empty identity list gives false.
        boolean isChci = false;
        List<UserIdentifys> identifys = MyApplication.instance.getCurrentUser().getUserIdentifys();
        for (UserIdentifys userIdentify : identifys) {
            if ("CHCI".equals(userIdentify.getIdentify())) {
                isChci = true;
                break;
            }
        }
        return isChci;
    }

    @Override
    public void onReceiveMsg(Object entity, int result) {
        SwitchUserEntity switchUserEntity;
        if (result == 0) {
            switchUserEntity = (SwitchUserEntity) entity;

            if (switchUserEntity.getState() == 0) {
                userState = SELLER;
                storeId = switchUserEntity.getResInfo();
                setSelectPage(SELLER, true);
                return;
            } else if (switchUserEntity.getState() == 1) {
                // 根据状态值弹窗提示
                Intent intent = new Intent(MainMarketActivity.this, ReviewingActivity.class);
                String status = switchUserEntity.getResInfo();

                // The prompt text is set for every state-1 reply, but only a, b and d show the
                // two-button prompt and remember the letter; its confirm button leads to
                // toAptitudePage. c and paramError open ReviewingActivity, e shows a fixed toast,
                // f and g toast the server's stateInfo, and any other letter does nothing.
                tvPrompt.setText(switchUserEntity.getStateInfo());

                // a、b、d 弹出窗口，有两个按钮
                if ("a".equals(status) || "b".equals(status) || "d".equals(status)) {
                    switchUserState = status;
                    popupWindow = PopupWindowUtils.popupWindow(lyBack, switchPupView, this);
                    // 在审核中，跳到审核页面
                } else if ("c".equals(status)) {
                    startActivity(intent);
                } else if ("e".equals(status)) {

                    Toast.makeText(MainMarketActivity.this, "您的店铺存在非法经营，已被关闭", Toast.LENGTH_SHORT).show();
                } else if ("paramError".equals(status)) {
                    startActivity(intent);
                } else if ("f".equals(status)) {
                    Toast.makeText(MainMarketActivity.this, switchUserEntity.getStateInfo(), Toast.LENGTH_SHORT).show();
                } else if ("g".equals(status)) {
                    Toast.makeText(MainMarketActivity.this, switchUserEntity.getStateInfo(), Toast.LENGTH_SHORT).show();
                }
            } else {
                ToastTools.show(MainMarketActivity.this);
            }

        }
        if (result == 1) {
            AppSellerData appSellerData = (AppSellerData) entity;
            Intent intent = new Intent(MainMarketActivity.this, UpLoadApplyImgActivity.class);
            intent.putExtra("appSellerData", appSellerData);
            intent.putExtra("switchUserState", switchUserState);
            startActivity(intent);// 开始上传图片
        }

    }
    @Override
    public void onFinished() {

        // Closes the progress dialog created when the seller switch request was sent.
        sfProgrssDialog.dismiss();
    }

    /**
     * Steps back through memList. With one entry, the first press shows a toast and stamps the
     * time, and a second press within 2000 ms finishes the activity. With more entries, it shows
     * the second-to-last page (a MINE or SELLER entry shows userState's page) and drops the last
     * one. For example, [0,1,3] shows MARKET and becomes [0,1].
     */
    public void backAction(){

        if (memList.size() == 1) {
            if(System.currentTimeMillis()- currentBckeTime >2000){
                currentBckeTime =System.currentTimeMillis();
                Toast.makeText(MainMarketActivity.this,"再按一次退出星海购物",Toast.LENGTH_SHORT).show();
            }else{
                finish();
            }

        }
        if (memList.size() > 1) {
            int curentPage = memList.get(memList.size() - 2);
            setSelect(curentPage);
            if(curentPage!=MINE&&curentPage !=SELLER) {
                viewPager.setCurrentItem(curentPage, false);
            }else{
                viewPager.setCurrentItem(userState, false);
            }

            memList.remove(memList.size() - 1);
        }
    }
    @Override
    public void onBackPressed() {

        // The system back key goes through the same page history and does not close the activity
        // directly.
        backAction();

    }

    /**
     * The area title changes only on HOME, MARKET and SHOP, and the fragments refreshed depend on the current page. HOME
     * refreshes home and market, MARKET refreshes home, market and shop, and SHOP refreshes
     * market, shop and cart. Any other page refreshes none.
     */
    public void refreshAll(AddressLinkedMap addressLinkedMap,AreaEntity areaEntity) {
        // The title reads the application-wide area, not the areaEntity argument. Both callers run
        // ChangeAllArea before calling this.
        int currentPage = viewPager.getCurrentItem();
        if (currentPage == HOME || currentPage == MARKET || currentPage == SHOP) {
            tvTop.setText(MyApplication.instance.getAreaEntity().getName());
        }
        if (currentPage == HOME) {
            ((HomeFragment) mHomeFragment).refreshPage(addressLinkedMap,areaEntity);
            ((MarketFragment) mMarketFragment).refresh(null, null, null);
        }
        if (currentPage == MARKET) {
            ((HomeFragment) mHomeFragment).refreshPage(addressLinkedMap,areaEntity);
            ((MarketFragment) mMarketFragment).refresh(null, null, null);
            ((ShopFragment) mShopFragment).refresh(areaEntity);
        }
        if (currentPage == SHOP) {

            ((MarketFragment) mMarketFragment).refresh(null, null, null);
            ((ShopFragment) mShopFragment).refresh(areaEntity);
            ((ShopCarFragment) mShopCarFragment).refresh();
        }

    }
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results that carry data are handled. Cancelled logins or picker exits
        // leave the screen as it is.
        if (resultCode == RESULT_OK) {
            if (data !=null){
                switch (requestCode) {
                    case 0: {


                        // Request 0, the address picker. The chosen area is applied everywhere as
                        // a manual choice, its url and last name are remembered through
                        // SpRememberLayer, and then the visible pages are refreshed.
                        AreaEntity areaEntity = (AreaEntity) data.getSerializableExtra("areaEntity");
                        ChangeAllArea.changAll(areaEntity,EnumLocationStatus.MANUALMANUAL);
                        AddressLinkedMap addressLinkedMap = (AddressLinkedMap) data
                                .getSerializableExtra("addressLinkedMap");

                        String lastName = data.getStringExtra("lastName");
                        String addressUrl = data.getStringExtra("addressUrl");
                        SpRememberLayer.setRemLayer(MainMarketActivity.this, addressUrl, lastName);
                        refreshAll(addressLinkedMap,areaEntity);

                    }
                    break;
                    // Request 1, login from the cart or the fifth tab. Home data is reloaded, then
                    // the phone check runs and the tab named by clickPosition opens: 'ac' for the
                    // cart, 'ia' for the buyer page.
                    case 1:
                        ((HomeFragment) mHomeFragment).getRemoteDate();
                        String clickPosition = data.getStringExtra("clickPosition");
                        if ("ac".equals(clickPosition)) {
                            provPhone();
                            setSelectPage(CART);
                        } else if ("ia".equals(clickPosition)) {
                            provPhone();
                            setSelectPage(MINE);
                        }
                        break;
                    case 2:
                        MyWishProvPhone();
                        break;
                    case 3:
                        // Request 3 passes the category extras img, name and cateLayer to
                        // MarketFragment only the first time. Later results just switch to MARKET.
                        if (mMarketCate == 0) {
                            mMarketCate = 1;
                            Bundle bundle = data.getExtras();
                            String img = bundle.getString("img");
                            String name = bundle.getString("name");
                            String layer = bundle.getString("cateLayer");
                            ((MarketFragment) mMarketFragment).firstCate(img, name, layer);
                            setSelectPage(MARKET);
                        } else {
                            setSelectPage(MARKET);
                        }
                        break;
                    // Request 4, login from the message item: opens HomeActivity.
                    case 4:
                        // 启动消息页面
                        Intent intent = new Intent(this, HomeActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState){
        // Saves the back stack and the mode that saveInstance reads back. The cast holds because
        // memList is always an ArrayList in this class.
        outState.putSerializable("memList", (ArrayList) memList);
        outState.putInt("userState", userState);
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        // A new intent with pageNum switches page using the pager's default animation. memList is
        // not updated.
        int pageNum = intent.getIntExtra("pageNum", -1);
        if (pageNum != -1 && viewPager != null) {
            viewPager.setCurrentItem(pageNum);
        }
    }
    /**
     * Resets every tab to its idle icon and colour, then highlights the tab for page i. MINE and
     * SELLER both highlight the fifth tab, and any other value leaves all tabs idle.
     */
    private  void setSelect( int i)
    {
        reSetImg();
        switch (i)
        {
            case HOME:
                // 首页
                mHome.setImageResource(R.mipmap.home_focus);
                mTvHome.setTextColor(getResources().getColor(R.color.mall_bg));
                break;
            case MARKET:
                // 产品
                mMarket.setImageResource(R.mipmap.market_focus);
                mTvMarket.setTextColor(getResources().getColor(R.color.mall_bg));
                break;
            case SHOP:
                // 供应商
                mShop.setImageResource(R.mipmap.shop_focus);
                mTvShop.setTextColor(getResources().getColor(R.color.mall_bg));
                break;
            case CART:
                // 购物车
                mCar.setImageResource(R.mipmap.shop_car_focus);
                mTvCar.setTextColor(getResources().getColor(R.color.mall_bg));
                break;
            case MINE:
                // 我
                mMine.setImageResource(R.mipmap.mine_focus);
                mTvMine.setTextColor(getResources().getColor(R.color.mall_bg));
                break;
            case SELLER:
                // 我是卖家
                mMine.setImageResource(R.mipmap.mine_focus);
                mTvMine.setTextColor(getResources().getColor(R.color.mall_bg));
                break;
        }
    }

    /**
     * Accepts either a tab view id or a pager position and highlights the matching tab through
     * setSelect. A value with no case changes nothing, not even the existing highlight.
     */
    private void setTab(int id)
    {
        switch (id)
        {
            case R.id.bottom_rc:
                setSelect(0);
                break;
            case R.id.bottom_cp:
                setSelect(1);
                break;
            case R.id.bottom_sp:
                setSelect(2);
                break;
            case R.id.bottom_ac:
                setSelect(3);
                break;
            case R.id.bottom_ia:
                setSelect(4);
                break;
            case HOME:
                setSelect(0);
                break;
            case MARKET:
                setSelect(1);
                break;
            case SHOP:
                setSelect(2);
                break;
            case CART:
                setSelect(3);
                break;
            case MINE:
                setSelect(4);
                break;
        }
    }

    private TextView mTvHome;
    private TextView mTvMarket;
    private TextView mTvShop;
    private TextView mTvCar;
    private TextView mTvMine;
    /**
     * Puts all five tabs in the idle state. setSelect calls it first, so at most one tab ends up
     * highlighted.
     */
    private void reSetImg()
    {
        mHome.setImageResource(R.mipmap.home);
        mMarket.setImageResource(R.mipmap.market);
        mShop.setImageResource(R.mipmap.shop);
        mCar.setImageResource(R.mipmap.shop_car);
        mMine.setImageResource(R.mipmap.mine);

        mTvHome.setTextColor(getResources().getColor(R.color.mall_btm_tv_color));
        mTvMarket.setTextColor(getResources().getColor(R.color.mall_btm_tv_color));
        mTvShop.setTextColor(getResources().getColor(R.color.mall_btm_tv_color));
        mTvCar.setTextColor(getResources().getColor(R.color.mall_btm_tv_color));
        mTvMine.setTextColor(getResources().getColor(R.color.mall_btm_tv_color));

    }
    /**
     * Moves to page id. Only for MARKET (1) does it also reload MarketFragment with the given
     * category id, image and name.
     */
    public void setItem(String categoryId, int id, String img, String name) {
        setSelectPage(id);
        if (id == 1) {
            ((MarketFragment) mMarketFragment).refresh(categoryId, img, name);
        }
    }

    public void setWindowBackground(){
        // Dims the activity window to alpha 0.8 while popupWindow is showing and restores 1.0 on
        // dismiss. popupWindow must already be assigned, because the dismiss listener is set on
        // it.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha=0.8f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override

            public void onDismiss() {

                params.alpha=1f;
                getWindow().setAttributes(params);
            }
        });
    }
    /**
     * Shows the top-right menu 2 px below view. A popup still showing is dismissed first, and each
     * call builds a new PopupWindow around the same popupView. It is focusable so its items
     * receive clicks, and setWindowBackground dims the screen until it closes.
     */
    public void popupWindow(View view){
        if (popupWindow != null  ) {
            popupWindow.dismiss();
        }
        popupWindow = new PopupWindow(popupView,WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置可以被焦点获得，否则使点击Button无响应
        popupWindow.setFocusable(true);
        // 设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        int[] loaction = new int[2];
        view.getLocationInWindow(loaction);
        // 弹出窗口背景变暗
        setWindowBackground();
        // 设置窗口显示的位置
        popupWindow.showAsDropDown(view, 0, 2);

    }

    /**
     * Null until a switch reply with state 0 has arrived.
     */
    public String getStoreId() {
        return storeId;
    }


	/**
	 * Marked for API 23, since shouldShowRequestPermissionRationale below is called on the
	 * activity.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_LOCATION:
				// An empty result array, as from an interrupted request, is ignored.
				if(grantResults.length==0){
					break;
				}
				if(grantResults[0]==PackageManager.PERMISSION_GRANTED){
					MapUtils.getInstance().onCurrentLocationOnce(getApplicationContext(), MainMarketActivity.this);
				}else{

					// A denial with no rationale to show means the user chose not to be asked
					// again, so a popup anchored on the home icon points to the settings.
					boolean isDenyNeverAsk = !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION);
					if(isDenyNeverAsk){
						PermissionDenyUtils.showDenyPermissionPop(MainMarketActivity.this,"定位被禁用","请前往设置中打开蓝鲸的定位权限！",mHome);
					}
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	@Override
	public void onLocationSuccess(AreaEntity areaEntity) {
		// 地址变了切换全局的地址
		String lastLayer = MyApplication.instance.getAreaEntity().getLayer();
		// A fix in the same area layer as the current one changes nothing. Otherwise the new area
		// updates the UI everywhere and refreshes the visible pages, with no address map.
		String nowLayer = areaEntity.getLayer();
		if(lastLayer.equals(nowLayer)){
			return;
		}else {
			ChangeAllArea.changAllUI(areaEntity);
			refreshAll(null,areaEntity);
		}
	}

	/**
	 * Location failures are ignored, and the current area stays in place.
	 */
	@Override
	public void onLocationError(String errorInfo) {

	}
}
