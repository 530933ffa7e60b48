/*
 * Builds the home screen view once and caches it, along with a separately inflated popup menu of
 * six platform entries. Tapping the GIF view toggles a bottom-anchored PopupWindow around that
 * menu, with rapid repeat taps filtered out. Tapping a menu row dismisses any showing popup and
 * passes a platform key to PlatFormChange. Each initViews call also initializes ShareSDK and, once
 * per process while the static flag allows it, starts a background version check. getAddress
 * builds a POST request for the area address endpoint and hands it to the shared HttpUtils
 * instance.
 */
package com.belviro.android.common.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.ShareSDK;

import com.cunoraz.gifview.library.GifView;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.tool.CheckNetwork;
import com.belviro.android.common.tool.CheckVersionTask;
import com.belviro.android.common.tool.PlatFormChange;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.view.NewMainMenuItem;
import com.belviro.android.hmt.util.MyImageUtils;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.entity.AddressEntity;
import com.belviro.android.mall.utils.NoDoubleClickUtils;
import com.belviro.beidou.R;

import org.xutils.http.RequestParams;

/**
 * 主页面 首页碎片
 *
 */
public class HuDieFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Assigned only inside the view == null branch of initViews, so it keeps pointing at the first
     * instance that inflated its view until another instance inflates its own.
     */
    public static HuDieFragment huDieFragment;
    /**
     * Cached root view; while it is non-null, initViews returns it without looking up widgets or
     * attaching listeners again.
     */
    private View view;
    private RelativeLayout rl_shop, rl_news, rl_hangye, rl_mall, rl_yunshuo, rl_zhongduan;
    private MyImageUtils imageUtils;
    private GifView gif_view;
    private View popMenuView;
    /**
     * Null until the GIF is first tapped; each opening replaces it with a new PopupWindow that
     * wraps the same popMenuView.
     */
    public PopupWindow menuPop;
    private NewMainMenuItem shop;
    private NewMainMenuItem news;
    private NewMainMenuItem hangye;
    private NewMainMenuItem mall;
    private NewMainMenuItem yunshuo;
    private NewMainMenuItem zhongduan;
    /**
     * Built from MALL_HOST when the fragment is constructed; only getAddress reads it.
     */
    private String addressUrl = MyApplication.MALL_HOST + "/virtualHost/areaHost";

    @Override
    public View initViews() {
        // Runs on every initViews call, outside the view == null guard.
        ShareSDK.initSDK(mActivity);
        boolean isconnect = CheckNetwork.checkNetworkState(mActivity);
        // The flag is cleared right after the thread starts, so later calls skip the check; while
        // offline the flag stays set and the check runs on a later call once a network is
        // available.
        if (isconnect && MyApplication.isCheckVersion) {
            CheckVersionTask cv = new CheckVersionTask();
            Thread thread = new Thread(cv);
            thread.start();
            MyApplication.isCheckVersion = false;
        }

        imageUtils = new MyImageUtils();
        if (view == null) {
            view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_hu_die, null);

            // 初始化弹出菜单
            gif_view = (GifView) view.findViewById(R.id.gif_view);
            // The menu items and rows are looked up in this popup layout, not in the fragment's
            // own view.
            popMenuView = LayoutInflater.from(mActivity).inflate(R.layout.pop_new_main_menu, null);

            shop = (NewMainMenuItem) popMenuView.findViewById(R.id.shop);
            news = (NewMainMenuItem) popMenuView.findViewById(R.id.news);
            hangye = (NewMainMenuItem) popMenuView.findViewById(R.id.hangye);
            mall = (NewMainMenuItem) popMenuView.findViewById(R.id.mall);
            yunshuo = (NewMainMenuItem) popMenuView.findViewById(R.id.yunshuo);
            zhongduan = (NewMainMenuItem) popMenuView.findViewById(R.id.zhongduan);

            rl_shop = (RelativeLayout) popMenuView.findViewById(R.id.rl_shop);
            rl_news = (RelativeLayout) popMenuView.findViewById(R.id.rl_news);
            rl_hangye = (RelativeLayout) popMenuView.findViewById(R.id.rl_hangye);
            rl_mall = (RelativeLayout) popMenuView.findViewById(R.id.rl_mall);
            rl_yunshuo = (RelativeLayout) popMenuView.findViewById(R.id.rl_yunshuo);
            rl_zhongduan = (RelativeLayout) popMenuView.findViewById(R.id.rl_zhongduan);

            // Must come after the lookups above: setUpMenu and initListners dereference those
            // fields and would throw on nulls.
            setUpMenu();
            huDieFragment = this;
            initListners();
        }
        return view;
    }

    /**
     * The labels set here are display text only; the platform keys that onClick sends are separate
     * strings.
     */
    private void setUpMenu() {
        shop.setContent(R.mipmap.home_shopping, "369");
        news.setContent(R.mipmap.home_info, "闻道");
        hangye.setContent(R.mipmap.home_more, "百通");
        mall.setContent(R.mipmap.home_mall, "鸿云");
        yunshuo.setContent(R.mipmap.home_social, "云说");
        zhongduan.setContent(R.mipmap.home_client, "CHCI");
    }

    /**
     * Listeners go on the RelativeLayout rows, so a tap anywhere in a row is handled by onClick.
     */
    private void initListners() {
        gif_view.setOnClickListener(this);
        rl_shop.setOnClickListener(this);
        rl_news.setOnClickListener(this);
        rl_hangye.setOnClickListener(this);
        rl_mall.setOnClickListener(this);
        rl_yunshuo.setOnClickListener(this);
        rl_zhongduan.setOnClickListener(this);
    }

    /**
     * 调用接口获取地址
     */
    private void getAddress() {
        RequestParams params = new RequestParams(addressUrl);
        params.addQueryStringParameter("wd", "xUtils");
        // Reads the layer from the application's current area entity, so that entity must be set
        // before this request is built.
        params.addBodyParameter("areaLayer", MyApplication.instance.getAreaEntity().getLayer());
        // 设置超时
        params.setConnectTimeout(8 * 1000);
        // 设置请求重试
        params.setMaxRetryCount(5);

        // Wraps the request with this fragment, the value 0 and AddressEntity.class; HttpUtils'
        // singleton then performs the post.
        PostEntity postEntity = new PostEntity(this, 0, AddressEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    @Override
    public void onClick(View v) {
        // Every menu row first dismisses a showing popup so it does not stay over the next
        // platform's screen, then switches platform; the GIF case toggles the popup instead.
        switch (v.getId()) {
            case R.id.rl_yunshuo:
                if (menuPop != null && menuPop.isShowing()) {
                    menuPop.dismiss();
                }
                PlatFormChange.changePlatForm(mActivity, "CLOUDY_SPEAKING");// 云说
                break;
            case R.id.gif_view:
                // Filters rapid repeat taps, so a double tap cannot open the popup and immediately
                // close it again.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    if (menuPop != null && menuPop.isShowing()) {
                        menuPop.dismiss();
                    } else {
                        initMenuPop();
                    }
                }
                break;
            case R.id.rl_mall:
                if (menuPop != null && menuPop.isShowing()) {
                    menuPop.dismiss();
                }
                PlatFormChange.changePlatForm(mActivity, "MALL");// 商城
                break;
            case R.id.rl_news:
                if (menuPop != null && menuPop.isShowing()) {
                    menuPop.dismiss();
                }
                PlatFormChange.changePlatForm(mActivity, "NEWS");// 闻道
                break;
            case R.id.rl_shop:
                if (menuPop != null && menuPop.isShowing()) {
                    menuPop.dismiss();
                }
                PlatFormChange.changePlatForm(mActivity, "SHOPPING");// 369
                break;
            case R.id.rl_hangye:
                if (menuPop != null && menuPop.isShowing()) {
                    menuPop.dismiss();
                }
                PlatFormChange.changePlatForm(mActivity, "TRADE");// 行业
                break;
            case R.id.rl_zhongduan:
                if (menuPop != null && menuPop.isShowing()) {
                    menuPop.dismiss();
                }
                PlatFormChange.changePlatForm(mActivity, "CHCI");
                break;

            default:
                break;

        }
    }

    /**
     * 初始化弹窗
     */
    public void initMenuPop() {
        // Sized full width by content height and focusable, so it takes key and touch focus while
        // shown.
        menuPop = new PopupWindow(popMenuView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        menuPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A background drawable is set because, on older Android versions, PopupWindow only
        // dismisses on outside touch or the back key when it has one.
        menuPop.setBackgroundDrawable(new BitmapDrawable());
        menuPop.setAnimationStyle(R.style.popwindow_anim_style);
        menuPop.setFocusable(true);
        menuPop.setOutsideTouchable(true);
        // gif_view only supplies the window token; Gravity.BOTTOM with offsets 0, 0 places the
        // popup at the bottom edge of the window.
        menuPop.showAtLocation(gif_view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 设置弹窗背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, not just the popup: 0.5f makes it half
        // transparent and 1.0f restores full opacity.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }

}
