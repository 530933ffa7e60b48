/*
 * Shows one product's page: it reads a ProductInfo from the launching intent, builds a three-page
 * ViewPager (goods, details, reviews) tied to a TabLayout, and wires the header and bottom-bar
 * buttons. Chat, save, shop, add-to-cart and buy clicks are forwarded to a BuyOrAddGoods handler
 * registered through setBuyOrAddGoods, and save, cart and buy first send a logged-out user to
 * LoginActivity. Sharing builds a ShareUrlModel from the goods page's loaded detail and hands it
 * to ShareTools, and this activity then handles the chosen target in process and processMore. The
 * SaveOrDelete callbacks update the save icon and the cart badge.
 */
package com.belviro.android.mall.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.belviro.android.beidou.activity.MainActivity;
import com.belviro.android.common.Interface.ShareOperationInterface;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.util.PictureViewerUtils;
import com.belviro.android.hmt.activity.ShareToChooseActivity;
import com.belviro.android.mall.Interface.SaveOrDelete;
import com.belviro.android.mall.adapter.GoodsDetailPagerAdapter;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.android.mall.fragment.GoodsDetailFragment;
import com.belviro.android.mall.fragment.GoodsFragment;
import com.belviro.android.mall.fragment.GoodsJudgeFragment;
import com.belviro.android.mall.utils.ModleJump;
import com.belviro.android.mall.utils.PhoneProving;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.beidou.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商品详细页
 */

public class GoodsDetailActivity extends FragmentActivity implements View.OnClickListener, ShareOperationInterface,PlatformActionListener, SaveOrDelete {
    public Button addToCart;
    public Button order_now;
    private ImageView share;
    /**
     * Running total behind the cart badge. It starts at 0 and changes only through addCartSuccess,
     * so it counts only the items added while this screen is open.
     */
    private int totaoCount;
    public LinearLayout ll_privateChat, ll_save, ll_shop;
    /**
     * Receives the chat, save, shop, add and buy clicks. onClick calls it with no null check, so
     * setBuyOrAddGoods must run before the user taps any of those buttons.
     */
    private BuyOrAddGoods buyOrAddGoods;
    /**
     * Created in InitViews. provPhone uses it to open the phone-verification popup.
     */
    private PhoneProving phoneProving;
    public ImageView saveShop;
    private TextView shopcart_count;
    public PictureViewerUtils pictureViewerUtils;
    private FrameLayout fl_jumptoshopcar;
    private LinearLayout ly_back;
    private ImageView top_iv_right, adress;
    private TextView top_tv;
    /**
     * Base of the shared product link. The share case appends the product id to it.
     */
    public final static String GOODS_DETAIL_URL="http://shop.example/product/detail/";
    private ProductInfo productInfo;
    // 商品fragment
    private ArrayList<String> titleList;
    /**
     * List order is page order: 0 is goods, 1 is details and 2 is reviews. The titles array in
     * InitViewPager matches this by index.
     */
    private ArrayList<Fragment> goodsFragmentList;
    private GoodsFragment goodsFragment;
    private GoodsDetailFragment goodsDetailFragment;
    private GoodsJudgeFragment goodsJudgeFragment;
    private ViewPager goodsViewPager;
    private TabLayout tablayout;
    private PagerTabStrip pagerTabStrip;
    private PagerTitleStrip pagerTitleStrip;

    // 切换图片
    private ImageView viewPagerIndicator;
    private int bmpW;// 动画图片宽度
    private int offset;// 动画图片偏移量
    private int currIndex = 0;// 当前页面编号

    private TextView textView1, textView2, textView3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);

        // The order of these calls matters. productInfo must be read before InitViews, because
        // InitViewPager dereferences it to build fragment arguments. initListners must run after
        // InitViews, because it uses the view fields set there.
        getDataFromIntent();
        InitViews();
        initListners();
        // The view from ModleJump is added on top of the inflated layout, using the layout params
        // that ModleJump supplies.
        ModleJump modleJump=new ModleJump(this);
        addContentView(modleJump.getBaseView(),modleJump.getParms());
    }
    private void initListners() {
        this.ll_privateChat.setOnClickListener(this);
        this.ll_save.setOnClickListener(this);
        this.ll_shop.setOnClickListener(this);
        this.addToCart.setOnClickListener(this);
        this.order_now.setOnClickListener(this);
        this.share.setOnClickListener(this);
        this.fl_jumptoshopcar.setOnClickListener(this);
    }

    private void getDataFromIntent() {
        // The launching intent must carry a serializable ProductInfo under "productInfo", because
        // InitViewPager reads it immediately.
        this.productInfo = (ProductInfo) getIntent().getSerializableExtra("productInfo");
    }

    private void InitViews() {
        // The pager is built first, then the header is set up. The right icon and address icon are
        // hidden, while the share icon and cart badge frame are shown.
        this.InitViewPager();
        this.top_iv_right = (ImageView) findViewById(R.id.top_iv_right);
        this.top_iv_right.setVisibility(View.GONE);
        this.adress = (ImageView) findViewById(R.id.adress);
        this.adress.setVisibility(View.GONE);
        this.top_tv = (TextView) findViewById(R.id.top_tv);
        this.top_tv.setText("产品详情");
        this.ly_back = (LinearLayout) findViewById(R.id.ly_back);
        this.ly_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GoodsDetailActivity.this.finish();
            }
        });
        this.ll_privateChat = (LinearLayout) findViewById(R.id.ll_privateChat);
        this.ll_save = (LinearLayout) findViewById(R.id.ll_save);
        this.saveShop = (ImageView) findViewById(R.id.saveShop);
        this.ll_shop = (LinearLayout) findViewById(R.id.ll_shop);
        this.addToCart = (Button) findViewById(R.id.addToCart);
        this.order_now = (Button) findViewById(R.id.order_now);
        this.share = (ImageView) findViewById(R.id.iv_share);
        this.share.setVisibility(View.VISIBLE);
        this.pictureViewerUtils = new PictureViewerUtils(this);
        this.fl_jumptoshopcar = (FrameLayout) findViewById(R.id.fl_jumptoshopcar);
        this.shopcart_count = (TextView) findViewById(R.id.shopcart_count);
        this.fl_jumptoshopcar.setVisibility(View.VISIBLE);
        this.phoneProving = new PhoneProving(this, this.share);
    }

    private void InitViewPager() {
        root:
        {
            this.goodsViewPager = (ViewPager) findViewById(R.id.goods_fl_container);
            // A limit of 2 with three pages keeps every page alive from any position. Switching
            // tabs therefore never recreates the goods fragment, and its proDetail stays available
            // for sharing.
            this.goodsViewPager.setOffscreenPageLimit(2);
            this.goodsFragmentList = new ArrayList<Fragment>();

            this.goodsFragment = new GoodsFragment();
            Bundle goodsBundle = new Bundle();
            // Ids are turned into strings by concatenating them with "". Every page gets "pid",
            // and only the goods page also gets the category layer and store id.
            goodsBundle.putString("pid",""+this.productInfo.getProductId());
            goodsBundle.putString("cateLayer",this.productInfo.getCategoryLayer());
            goodsBundle.putString("storeId",""+this.productInfo.getStoreId());
            this.goodsFragment.setArguments(goodsBundle);
            this.goodsFragmentList.add(goodsFragment);

            this.goodsDetailFragment = new GoodsDetailFragment();
            Bundle goodsDetailBundle = new Bundle();
            goodsDetailBundle.putString("pid",""+this.productInfo.getProductId());
            this.goodsDetailFragment.setArguments(goodsDetailBundle);
            this.goodsFragmentList.add(goodsDetailFragment);

            this.goodsJudgeFragment = new GoodsJudgeFragment();
            Bundle goodsJudgeBundle = new Bundle();
            goodsJudgeBundle.putString("pid",""+this.productInfo.getProductId());
            this.goodsJudgeFragment.setArguments(goodsJudgeBundle);
            this.goodsFragmentList.add(goodsJudgeFragment);

            String[] titles = {"商品", "详情", "评价"};

            FragmentManager fragmentManager = getSupportFragmentManager();
            this.tablayout = (TabLayout) findViewById(R.id.tablayout);


            GoodsDetailPagerAdapter goodsDetailPagerAdapter = new GoodsDetailPagerAdapter(fragmentManager, this.goodsFragmentList, titles);
            this.goodsViewPager.setAdapter(goodsDetailPagerAdapter);
            this.goodsViewPager.setCurrentItem(0);
            // This runs after setAdapter so the tabs are built from the adapter's pages and
            // titles, and selecting a tab moves the pager.
            this.tablayout.setupWithViewPager(goodsViewPager);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_share:
                // Sharing needs productInfo and also the goods fragment's proDetail, which is read
                // for the name, image and price. Until both exist, only a toast is shown.
                if (this.productInfo == null) {
                    ToastTools.show(MainActivity.mainActivity, "正在加载产品信息,还不能分享");
                } else if (GoodsDetailActivity.this == null) {
                    ToastTools.show(MainActivity.mainActivity, " GoodsDetailActivity.this null");
                } else if (goodsFragment.proDetail == null) {
                    ToastTools.show(MainActivity.mainActivity, "先看看商品吧，别急着分享");
                } else {
                    String title = this.goodsFragment.proDetail.getName();
                    String url = GOODS_DETAIL_URL+this.productInfo.getProductId();
                    String picUrl = this.goodsFragment.proDetail.getImage();
                    // The summary is the currency sign plus the sell price. For example, a sell
                    // price of 99 gives "￥99".
                    String summary = "￥" + this.goodsFragment.proDetail.getSellPrice();
                    // The arguments are title, link, picture, summary and two fixed tags, "GOODS"
                    // and "share".
                    ShareTools.ShareUrlModel shareUrlModel = new ShareTools.ShareUrlModel(title, url, picUrl, summary, "GOODS","share");
                    ShareTools.share(this, this.share, GoodsDetailActivity.this, shareUrlModel);
                }
                break;
            case R.id.ll_privateChat:
                this.buyOrAddGoods.jumpToChat();
                break;
            case R.id.ll_save:
                // Saving needs a login and then a verified phone. If provPhone fails, the popup is
                // shown and nothing is saved.
                if (!MyApplication.instance.isLogin) {
                    Intent intent = new Intent(GoodsDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    boolean isProveSave = this.provPhone();
                    if (isProveSave) {
                        this.buyOrAddGoods.saveGoods();
                    }
                }
                break;
            case R.id.ll_shop:
                this.buyOrAddGoods.jumpToShop();
                break;
            case R.id.addToCart:
                if (!MyApplication.instance.isLogin) {
                    Intent intent = new Intent(GoodsDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    this.buyOrAddGoods.addGoods();
                }
                break;
            case R.id.order_now:
                if (!MyApplication.instance.isLogin) {
                    Intent intent = new Intent(GoodsDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    this.buyOrAddGoods.buyGoods();
                }
                break;
            case R.id.fl_jumptoshopcar:
                if (!MyApplication.instance.isLogin) {
                    Intent intent = new Intent(GoodsDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // A logged-in user goes to MainMarketActivity with pageNum 3.
                    Intent intent = new Intent(GoodsDetailActivity.this, MainMarketActivity.class);
                    intent.putExtra("pageNum", 3);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Share results from the platform listener are not acted on. All three callbacks are empty.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {

    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int action) {

    }

    @Override
    public void process(String ActivityFlag, Object transferObj) {
        if ("HMCOUDY".equals(ActivityFlag)) {
            if (!MyApplication.instance.isLogin) {
                Intent intent = new Intent(GoodsDetailActivity.this, LoginActivity.class);
                intent.putExtra("transferObj", (ShareTools.ShareUrlModel) transferObj);
                startActivityForResult(intent, 2);
            } else {
                Intent intent = new Intent(GoodsDetailActivity.this, ShareToChooseActivity.class);
                intent.putExtra("transferObj", (ShareTools.ShareUrlModel) transferObj);
                startActivity(intent);
            }
        } else {
            ShareTools.ShareUrlModel shareUrlModel = (ShareTools.ShareUrlModel) transferObj;
            ShareTools.shareURL(ActivityFlag, shareUrlModel, this);
        }
    }

    @Override
    public void processMore(String flag, Object transferObj) {
        // Only the string form of transferObj reaches the system share.
        ShareTools.shareSystem(this, transferObj.toString());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request code 2, which is the login started in process, goes on to
        // ShareToChooseActivity. It uses the model that LoginActivity returns under "transferObj".
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 2) {
                    Intent intent = new Intent(GoodsDetailActivity.this, ShareToChooseActivity.class);
                    intent.putExtra("transferObj", data.getSerializableExtra("transferObj"));
                    startActivity(intent);
                }
                break;
        }
    }

    public void setBuyOrAddGoods(BuyOrAddGoods buyOrAddGoods) {
        this.buyOrAddGoods = buyOrAddGoods;
    }

    // 切换头部监听
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
        int two = one * 2;// 页卡1 -> 页卡3 偏移量

        public MyOnPageChangeListener() {
        }

        @Override
        public void onPageSelected(int position) {
            Animation animation = null;
            // The switch has only a default branch, so every position uses the same translation
            // formula.
            switch (position) {
                default:
                    animation = new TranslateAnimation(one * currIndex, one
                            * position, 0, 0);
            }
            currIndex = position;
            // Fill-after keeps the indicator at its end position once the 300 ms slide finishes.
            animation.setFillAfter(true);
            animation.setDuration(300);
            viewPagerIndicator.startAnimation(animation);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            Log.e("das", "asda");
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            Log.e("das", "asda");
        }

    }

    /**
     * Selects a fixed pager page, given at construction, when the attached view is clicked.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            this.index = i;
        }

        @Override
        public void onClick(View v) {
            goodsViewPager.setCurrentItem(index);
        }
    }

    @Override
    public void changeSaveStatus(int resId, boolean isFadeOut) {
        this.saveShop.setImageResource(resId);
        if (isFadeOut) {
            AnimatorSet enterAnim = getEnterAnimator(saveShop);
            enterAnim.start();
        }
    }

    @Override
    public void addCartSuccess(int addNumber) {
        totaoCount += addNumber;
        if (totaoCount <= 0) {
            shopcart_count.setVisibility(View.GONE);
        } else {
            shopcart_count.setVisibility(View.VISIBLE);
        }
        shopcart_count.setText("" + totaoCount);
    }

    /**
     * Each method corresponds to one bottom-bar click in onClick: save, add to cart, buy now, chat
     * and shop.
     */
    public interface BuyOrAddGoods {
        void saveGoods();

        void addGoods();

        void buyGoods();

        void jumpToChat();

        void jumpToShop();
    }

    /**
     * Returns true only for the two validate-status values listed. Any other status, including
     * null, opens the phone popup and returns false. It reads the current user, so it is called
     * only after a login check.
     */
    public boolean provPhone() {
        boolean isProv;
        String validatestatus = MyApplication.instance.getCurrentUser().getValidatestatus();
        if ("ONLY_VALIDATE_MOBLIEPHONE".equals(validatestatus) || "ONLY_VALIDATE_EMAIL_MOBLIEPHONE".equals(validatestatus)) {
            isProv = true;
        } else {
            isProv = false;
            phoneProving.popupWindow();
        }
        return isProv;
    }

    /**
     * Alpha, scaleX and scaleY animators run together from 0.2 to 1 over 500 ms with a linear
     * interpolator.
     */
    private AnimatorSet getEnterAnimator(View target) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, View.ALPHA, 0.2f, 1.f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, 0.2f, 1.f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, 0.2f, 1.f);
        AnimatorSet enterSet = new AnimatorSet();
        enterSet.setDuration(500);
        enterSet.setInterpolator(new LinearInterpolator());
        enterSet.playTogether(alpha, scaleX, scaleY);
        enterSet.setTarget(target);
        return enterSet;
    }
}
