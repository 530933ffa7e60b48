/*
 * Runs the app's main screen: three fragments in a non-swiping pager, switched by a TabLayout with
 * custom tab views, plus a drop-down popup of shortcut actions under the top-bar "more" button.
 * Intents that arrive at creation or through onNewIntent are routed by their StartEnttiy type or
 * "action" extra to a store, a product, the cart flow, login or a tab. Actions that need a
 * signed-in user start LoginActivity for a result under their own request code, and
 * onActivityResult resumes that action on RESULT_OK. The activity is also the Client disconnect
 * listener: it shows an offline dialog, closes it on reconnect and restarts LoginService with
 * stored credentials. The showPop flag is set by tab selection and by programmatic tab switches,
 * and decides whether selecting the first tab toggles the HuDieFragment menu.
 */
package com.belviro.android.news.activity;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belviro.android.common.activity.DialogActivity;
import com.belviro.android.common.activity.DownLoadCodeActivity;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.entity.StartEnttiy;
import com.belviro.android.common.fragment.HuDieFragment;
import com.belviro.android.common.fragment.MyCenterFragment;
import com.belviro.android.common.fragment.YunJiFragment;
import com.belviro.android.common.service.HeartBeatService;
import com.belviro.android.common.service.LoginService;
import com.belviro.android.common.tool.StartTools;
import com.belviro.android.common.util.GloableVarShareprefrence;
import com.belviro.android.common.util.TopActivityUtils;
import com.belviro.android.common.view.NewMainDownItem;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.hmt.activity.SearchPeopleActivity;
import com.belviro.android.hmt.activity.WelfareRecord;
import com.belviro.android.hmt.util.AppForgroundUtils;
import com.belviro.android.mall.activity.GoodsDetailActivity;
import com.belviro.android.mall.activity.MallChangeAddressActivity;
import com.belviro.android.mall.activity.MipcaActivityCapture;
import com.belviro.android.mall.activity.StoreDetailsActivity;
import com.belviro.android.mall.base.BaseFragmentActivity;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.android.mall.tool.EnumLocationStatus;
import com.belviro.android.mall.utils.ChangeAllArea;
import com.belviro.android.mall.utils.NoDoubleClickUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.mall.view.NoScrollViewPager;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.android.seller.adapter.StockPagerAdapter;
import com.belviro.beidou.R;
import com.belviro.hmt.service.DisConnectProcessor;
import com.belviro.tools.Client;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseFragmentActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener, DisConnectProcessor {
    /**
     * Request codes for startActivityForResult; onActivityResult also switches on the literal
     * codes 0 and 1, so a new code must not reuse 0, 1, 2 or 10 to 13.
     */
    private static final int LOGIN = 2;
    private static final int MESSAGE=10;
    private static final int REDPACKETS=11;
    private static final int ADD_FRIEND=12;
    private static final int ADD_SHOPCAR=13;
    /**
     * Static and only read in onDestroy, which cancels the HeartBeatService alarm through it when
     * it is non-null.
     */
    public static AlarmManager alarmManager;
    /**
     * Set in initView and used as the Context for intents here and for StartTools, so it must be
     * assigned before initStart runs.
     */
    public static MainActivity mActivity;

    private RelativeLayout rl_more;
    private RelativeLayout rl_change_address;
    private TabLayout tablayout;
    private NoScrollViewPager viewPager;
    private FragmentManager fragmentManager;
    private ImageView search,more;
    private List<String> titleList;
    private List<Fragment> fragmentList;
    private StartEnttiy startEnttiy;
    private HuDieFragment hudieFragment;
    private YunJiFragment yunJiFragment;
    private MyCenterFragment mySenterFragment;
    private TextView LocationResult;
    /**
     * Indexed by tab position, so it must keep the same length and order as titleList and
     * fragmentList.
     */
    private int[] tabBg = new int[]{R.mipmap.hudie, R.mipmap.yunji, R.mipmap.zunzhe};
    /**
     * True after the user moves to tab 1 or 2; cleared before programmatic switches so that
     * returning to tab 0 does not open the HuDieFragment menu.
     */
    private boolean showPop;
    private NewMainDownItem message,redPackets,email,scan,add_friend,add_hudie;
    private PopupWindow downPop;
    private View popView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);
        // Disconnect and reconnect callbacks arrive through this listener, which is why the UI
        // callbacks below post their work with runOnUiThread.
        Client.INSTANCE.addDisConnectListener(this);
        // Order matters: initView sets mActivity and inflates the popup items, initListners calls
        // setOnClickListener on those items, and initStart passes mActivity to StartTools.
        initView();
        initListners();
        initStart(getIntent());
    }
    /**
     * Routes a launch request carried as a StartEnttiy extra; when the extra is absent nothing
     * happens and the first tab simply shows.
     */
    private void initStart(Intent curentIntent) {
        startEnttiy = (StartEnttiy) curentIntent.getSerializableExtra("startEnttiy");
        if (startEnttiy != null) {
            if ("showStore".equals(startEnttiy.getType())) {
                // A missing parameter only shows a toast; no activity is started.
                String storeId = (String) startEnttiy.parsParams().get("storeId");
                if (storeId == null) {
                    ToastTools.show(this, "输入参数不能为空");
                } else {
                    Intent intent = new Intent(this, StoreDetailsActivity.class);
                    intent.putExtra("storeId", storeId);
                    startActivity(intent);
                }
            } else if ("showGoods".equals(startEnttiy.getType())) {
                String strpid = (String) startEnttiy.parsParams().get("pid");
                if (strpid == null) {
                    ToastTools.show(this, "输入参数不能为空");
                } else {
                    // Integer.valueOf throws NumberFormatException for a non-numeric pid; "42"
                    // becomes product id 42 in the ProductInfo sent to GoodsDetailActivity.
                    Integer pid = Integer.valueOf(strpid);
                    ProductInfo productInfo = new ProductInfo();
                    productInfo.setProductId(pid);
                    Intent intent = new Intent(this, GoodsDetailActivity.class);
                    intent.putExtra("productInfo", productInfo);
                    startActivity(intent);
                }
            } else if ("addShopcar".equals(startEnttiy.getType())) {
                // Without a login, the request is parked in the startEnttiy field and resumed from
                // onActivityResult under ADD_SHOPCAR once login succeeds.
                if (!MyApplication.instance.isLogin) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent,ADD_SHOPCAR);
                } else {
                    StartTools.startAddShopcarActivity(startEnttiy,mActivity);
                }
            } else if ("buyGoods".equals(startEnttiy.getType())) {
            }
        }
    }

    private void initView() {
        rl_change_address=findViewById(R.id.rl_change_address);
        // Top-bar label that shows the current area name, written only through logMsg.
        LocationResult = (TextView) findViewById(R.id.id_text);
        search=findViewById(R.id.search);
        search.setVisibility(View.GONE);
        rl_more=findViewById(R.id.rl_more);
        more=findViewById(R.id.more);
        mActivity=this;
        fragmentList = new ArrayList<>();
        hudieFragment = new HuDieFragment();
        fragmentList.add(hudieFragment);
        yunJiFragment = new YunJiFragment();
        fragmentList.add(yunJiFragment);
        mySenterFragment = new MyCenterFragment();
        fragmentList.add(mySenterFragment);
        titleList = new ArrayList<>();
        titleList.add("蝴蝶");
        titleList.add("云集");
        titleList.add("尊者");


        tablayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (NoScrollViewPager) findViewById(R.id.vp_view);
        fragmentManager = getSupportFragmentManager();
        // The adapter receives titleList.size() as its page count, so three pages back the three
        // tabs.
        StockPagerAdapter stockPagerAdapter = new StockPagerAdapter(fragmentManager, fragmentList, titleList.size());
        viewPager.setAdapter(stockPagerAdapter);
        // indexOf returns the first match, so titles must be unique; "云集" gives index 1 and
        // therefore the icon tabBg[1].
        for (final String title : titleList) {
            getTab(title, titleList.indexOf(title));
        }
        // The custom view of tab 0 takes its clicks, so a tap while page 0 is showing toggles the
        // HuDieFragment menu, and from another page it selects the tab, which runs onTabSelected.
        final TabLayout.Tab tab = tablayout.getTabAt(0);
        if(tab!=null){
            View view = tab.getCustomView();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager.getCurrentItem() == 0) {
                        // Reaches the menu through the fragment's static instance, not through
                        // hudieFragment.
                        if (HuDieFragment.huDieFragment.menuPop != null && HuDieFragment.huDieFragment.menuPop.isShowing()) {
                            HuDieFragment.huDieFragment.menuPop.dismiss();
                        } else {
                            HuDieFragment.huDieFragment.initMenuPop();
                        }
                    } else {
                        tab.select();
                    }
                }
            });
        }
        initDownPop();
    }

    private void initDownPop() {
        // Inflated once with no parent; every PopupWindow that initPop creates wraps this same
        // view.
        popView = LayoutInflater.from(mActivity).inflate(R.layout.pop_new_main_down, null);
        message= popView.findViewById(R.id.message);
        redPackets=popView.findViewById(R.id.redPackets);
        email=popView.findViewById(R.id.email);
        scan=popView.findViewById(R.id.scan);
        add_friend=popView.findViewById(R.id.add_friend);
        add_hudie=popView.findViewById(R.id.add_hudie);
        setUpTitle();
    }
    private void getTab(String title, int i) {
        // Builds the custom view for one tab from its title and the icon at tabBg[i], then appends
        // the tab, so tabs must be added in page order.
        View view = LayoutInflater.from(this).inflate(R.layout.item_main_tab, null);
        TextView titleTv = view.findViewById(R.id.title);
        titleTv.setText(title);
        ImageView pic = view.findViewById(R.id.pic);
        pic.setImageResource((tabBg[i]));
        TabLayout.Tab tab = tablayout.newTab();
        tab.setCustomView(view);
        tablayout.addTab(tab);
    }

    private void initListners() {
        // Pager-to-tab sync comes from this listener, and tab-to-pager sync from onTabSelected;
        // moving the pager therefore also calls onTabSelected.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tablayout));
        tablayout.setOnTabSelectedListener(this);
        rl_change_address.setOnClickListener(this);
        search.setOnClickListener(this);
        rl_more.setOnClickListener(this);
        message.setOnClickListener(this);
        redPackets.setOnClickListener(this);
        email.setOnClickListener(this);
        scan.setOnClickListener(this);
        add_friend.setOnClickListener(this);
        add_hudie.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sends the whole task to the background instead of finishing, then cancels
            // notification id 1; the default key handling still runs afterwards.
            moveTaskToBack(false);
            // 取消通知
            NotificationManager notManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notManager.cancel(1);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // AlarmManager.cancel only removes an alarm whose PendingIntent matches this one: the same
        // HeartBeatService intent and request code 0, built on the MainActivity of the beidou
        // package.
        if (alarmManager != null) {
            Intent intent1 = new Intent(com.belviro.android.beidou.activity.MainActivity.mainActivity, HeartBeatService.class);
            PendingIntent pi = PendingIntent.getService(com.belviro.android.beidou.activity.MainActivity.mainActivity, 0, intent1, 0);
            alarmManager.cancel(pi);
        }
        super.onDestroy();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        if (position == 0) {
            viewPager.setCurrentItem(position, false);
            if (showPop) {
                if (HuDieFragment.huDieFragment.menuPop != null && HuDieFragment.huDieFragment.menuPop.isShowing()) {
                    HuDieFragment.huDieFragment.menuPop.dismiss();
                } else {
                    HuDieFragment.huDieFragment.initMenuPop();
                }
            }
        } else if(position==2){
            // Not signed in: login opens under LOGIN and the tab snaps back to 0; showPop is
            // cleared first, so the nested onTabSelected(0) opens no menu, and onActivityResult
            // moves to page 2 after login.
            if (!MyApplication.instance.isLogin) {
                Intent user = new Intent(this, LoginActivity.class);
                startActivityForResult(user, LOGIN);
                viewPager.setCurrentItem(0, false);
                TabLayout.Tab tab1 = tablayout.getTabAt(0);
                if(tab1!=null){
                    showPop = false;
                    tab1.select();
                }
            } else {
                viewPager.setCurrentItem(position, false);
                showPop = true;
            }
        }else {
            viewPager.setCurrentItem(position, false);
            showPop = true;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every case is skipped when the finished activity returned no data Intent, whatever its
        // resultCode.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case LOGIN:
                // Checks the application's login flag rather than resultCode, then shows the third
                // page.
                if (MyApplication.instance.isLogin) {
                    viewPager.setCurrentItem(2, false);
                }
                break;
            case 0:
                // Result of the address picker started from onClick with code 0: the chosen
                // AreaEntity is applied with status MANUALMANUAL and the label is refreshed from
                // the application's area.
                if (resultCode == RESULT_OK) {
                    String lastName = data.getStringExtra("lastName");
                    String addressUrl = data.getStringExtra("addressUrl");
                    AreaEntity serializableExtra = (AreaEntity) data.getSerializableExtra("areaEntity");
                    ChangeAllArea.changAll(serializableExtra, EnumLocationStatus.MANUALMANUAL);
                    logMsg(MyApplication.instance.getAreaEntity().getName());
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent(mActivity, HomeActivity.class);
                    mActivity.startActivity(intent);
                }
                break;
            case ADD_SHOPCAR:
                if (resultCode == RESULT_OK) {
                    // Resumes the add-to-cart request saved in startEnttiy by initStart.
                    StartTools.startAddShopcarActivity(startEnttiy,mActivity);
                }
                break;
            case MESSAGE:
                // The MESSAGE, REDPACKETS and ADD_FRIEND cases finish the popup actions that
                // onClick deferred for login.
                if (resultCode == RESULT_OK) {
                    Intent login = new Intent(mActivity, HomeActivity.class);
                    startActivity(login);
                }
                break;
            case REDPACKETS:
                if (resultCode == RESULT_OK) {
                    Intent redPackets = new Intent(mActivity, WelfareRecord.class);
                    startActivity(redPackets);
                }
                break;
            case ADD_FRIEND:
                if (resultCode == RESULT_OK) {
                    Intent add = new Intent(mActivity, SearchPeopleActivity.class);
                    startActivity(add);
                }
                break;
        }
    }

    /**
     * Clears showPop and moves the pager; through the page listener the matching tab is selected
     * and onTabSelected still runs, including the login check for index 2.
     */
    public void setCurrentFragment(int index) {
        showPop=false;
        viewPager.setCurrentItem(index, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String action = intent.getStringExtra("action");
        if ("startLogin".equals(action)) {
            // Started without a result code, so no page switch follows the login.
            Intent intent1 = new Intent(this, LoginActivity.class);
            startActivity(intent1);
            TabLayout.Tab tab = tablayout.getTabAt(0);
            if(tab!=null){
                showPop = false;
                tab.select();
            }
            viewPager.setCurrentItem(0, false);
        } else if("main".equals(action)){
            TabLayout.Tab tab = tablayout.getTabAt(0);
            if(tab!=null){
                showPop = false;
                tab.select();
            }
            viewPager.setCurrentItem(0, false);
        } else if("personCenter".equals(action)){
            TabLayout.Tab tab = tablayout.getTabAt(2);
            if(tab!=null){
                showPop = false;
                tab.select();
            }
            viewPager.setCurrentItem(2, false);
        } else {
            initStart(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_change_address:
                Intent tar = new Intent(mActivity, MallChangeAddressActivity.class);
                tar.putExtra("fromType", "notMall");
                startActivityForResult(tar, 0);
                break;
            case R.id.rl_more:
                // Repeated taps within the NoDoubleClickUtils window are ignored, so one tap
                // cannot open and then close the popup.
                if(NoDoubleClickUtils.isDoubleClick()){
                    break;
                }
                // Toggles the popup; each opening creates a fresh PopupWindow around the shared
                // popView.
                if (downPop != null && downPop.isShowing()) {
                    downPop.dismiss();
                } else {
                   initPop();
                }
                break;
            case R.id.message:
                // Each popup item closes the popup first; login-gated items start login under
                // their own request code so onActivityResult can finish the action.
                if (downPop != null && downPop.isShowing()) {
                    downPop.dismiss();
                }
                if (MyApplication.instance.isLogin) {
                    Intent login = new Intent(mActivity, HomeActivity.class);
                    startActivity(login);
                } else {
                    Intent user = new Intent(mActivity, LoginActivity.class);
                    startActivityForResult(user, MESSAGE);
                }
                break;
            case R.id.add_friend:
                if (downPop != null && downPop.isShowing()) {
                    downPop.dismiss();
                }
                if (MyApplication.instance.isLogin) {
                    Intent add = new Intent(mActivity, SearchPeopleActivity.class);
                    startActivity(add);
                } else {
                    Intent user = new Intent(mActivity, LoginActivity.class);
                    startActivityForResult(user, ADD_FRIEND);
                }
                break;
            case R.id.redPackets:
                if (downPop != null && downPop.isShowing()) {
                    downPop.dismiss();
                }
                if (MyApplication.instance.isLogin) {
                    Intent login = new Intent(mActivity, WelfareRecord.class);
                    startActivity(login);
                } else {
                    Intent user = new Intent(mActivity, LoginActivity.class);
                    startActivityForResult(user, REDPACKETS);
                }
                break;
            case R.id.email:
                if (downPop != null && downPop.isShowing()) {
                    downPop.dismiss();
                }
                Uri uri = Uri.parse("http://mail.company.example");
                Intent it = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(it);
                break;
            case R.id.scan:
                if (downPop != null && downPop.isShowing()) {
                    downPop.dismiss();
                }
                Intent scanIntent = new Intent(mActivity, MipcaActivityCapture.class);
                startActivity(scanIntent);
                break;
            case R.id.add_hudie:
                if (downPop != null && downPop.isShowing()) {
                    downPop.dismiss();
                }
                Intent addIntent = new Intent(mActivity, DownLoadCodeActivity.class);
                startActivity(addIntent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the area label every time the screen returns; getAreaEntity() must not return
        // null, since getName is called on it directly.
        logMsg(MyApplication.instance.getAreaEntity().getName());
    }

    /**
     * Writes the text into the area label; it does nothing before initView has looked the view up,
     * and any exception is printed rather than thrown.
     */
    public void logMsg(String str) {
        try {
            if (LocationResult != null)
                LocationResult.setText(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPop() {
        // The background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it; the popup is anchored below the "more" icon.
        downPop = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        downPop.setBackgroundDrawable(new BitmapDrawable());
        downPop.setFocusable(true);
        downPop.setOutsideTouchable(true);
        downPop.showAsDropDown(more);
    }
    private void setUpTitle() {
        // Sets the icon and label of each popup entry; the popup has six entries.
        message.setContent(R.mipmap.new_main_message,"消息",false);
        redPackets.setContent(R.mipmap.new_main_redpackets,"红包",false);
        email.setContent(R.mipmap.new_main_email,"邮箱",false);
        scan.setContent(R.mipmap.new_main_scan,"扫一扫",false);
        add_friend.setContent(R.mipmap.new_main_add_friend,"添加好友",false);
        add_hudie.setContent(R.mipmap.new_main_add_hudie,"添加蝴蝶",false);

    }

    @Override
    public void loginException() {

    }
    // 仅当wifi和移动网络都未连接时返回true
    private boolean isWifiDisConnect(Context context) {
        // Example: wifi DISCONNECTED and mobile CONNECTED gives false, while wifi missing (null)
        // and mobile DISCONNECTED gives true.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo gprsInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;
        NetworkInfo.State gprs = gprsInfo != null ? gprsInfo.getState() : null;
        // A network the device does not have counts as not connected.
        if (NetworkInfo.State.CONNECTED != wifi && NetworkInfo.State.CONNECTED != gprs) {
            return true;
        } else {
            return false;
        }
    }
    @Override
    public void disconnectUI() {
        // When that activity is null, or the check reports this class on top, only a stack trace
        // is printed and no dialog is shown.
        if (com.belviro.android.beidou.activity.MainActivity.mainActivity == null || TopActivityUtils.isTopActivy(com.belviro.android.beidou.activity.MainActivity.mainActivity, MainActivity.class.getName())) {
            try {
                throw new Exception("掉线了");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Posted to that activity's UI thread because the callback may arrive on another
            // thread.
            com.belviro.android.beidou.activity.MainActivity.mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (HomeActivity.homeActivity != null) {
                        HomeActivity.homeActivity.disconnectUI();
                    }

                   // The offline dialog appears only while wifi or mobile reports CONNECTED; with
                   // neither connected, only HomeActivity is told.
                   if(!isWifiDisConnect(com.belviro.android.beidou.activity.MainActivity.mainActivity)){
                        Intent intent = new Intent(com.belviro.android.beidou.activity.MainActivity.mainActivity, DialogActivity.class);
                        intent.putExtra("dialogType", "twoBt");
                        intent.putExtra("title", "断线提示");
                        intent.putExtra("content", "您现在已经离线了");
                        intent.putExtra("submit", "重新连接");
                        intent.putExtra("cancel", "取消");
                        // The static dialogIsShow flag is set before the dialog starts, so a
                        // repeated disconnect callback opens no second dialog, and none opens
                        // while the app is in the background.
                        if (!HomeActivity.dialogIsShow && AppForgroundUtils.isAppOnForeground()) {
                            HomeActivity.dialogIsShow = true;
                            com.belviro.android.beidou.activity.MainActivity.mainActivity.startActivity(intent);
                        }
                    }
                }
            });
        }
    }


    @Override
    public void sucessConnectUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (HomeActivity.homeActivity != null) {
                    HomeActivity.homeActivity.successConnectUI();
                }
                // Closes a DialogActivity of any type except "oneBt"; the offline prompt uses
                // "twoBt", so it is closed here.
                if (DialogActivity.dialogActivity != null && !"oneBt".equals(DialogActivity.dialogType)) {
                    // 消失断线提示
                    DialogActivity.dialogActivity.finish();
                }
                Intent intent = new Intent("reconnectSuccess");
                sendBroadcast(intent);
            }
        });
    }

    @Override
    public void tipsUpdate(String s) {

    }

    @Override
    public void connectAction() {
        try {
            Intent intent = new Intent(this, LoginService.class);
            intent.putExtra("name", GloableVarShareprefrence.getUserName(NewApplication.instance));//重连用拿到存在文件里的值
            intent.putExtra("password", GloableVarShareprefrence.getPwd(NewApplication.instance));
            intent.putExtra("connectType", "reconnect");
            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
