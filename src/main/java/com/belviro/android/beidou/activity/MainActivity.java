/*
 * Hosts four bottom-tab pages as fragments in one container and switches between them by hiding
 * the shown fragment and then adding or showing the chosen one. The radio group drives every
 * switch: checking a button fires its listener, which calls setselected, and mIndex records which
 * page is shown. The rb_wode tab (index 3) and the report button both need a login, and otherwise
 * start LoginActivity for a result. When that result comes back with a login, onActivityResult
 * checks rb_wode. The shown index is saved to the Bundle and, on recreation, used to check the
 * matching button again.
 */
package com.belviro.android.beidou.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.belviro.android.beidou.fragment.BeidouFragment;
import com.belviro.android.beidou.fragment.EmergencyCallFragment;
import com.belviro.android.beidou.fragment.NavigationFragment;
import com.belviro.android.beidou.fragment.WodeFragment;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.beidou.R;

public class MainActivity extends FragmentActivity {

    private static final int ACCESS_FINE_LOCATION = 100;  //精确位置权限
    private static final int ACCESS_COARSE_LOCATION = 101; // 模糊定位
    private BeidouFragment mBeidouFragment;
    private RadioGroup mRadioGroup;
    // 当前选中的页面索引和恢复时的页面索引
    private int mIndex = 0;
    /**
     * Stays -1 when there is no saved state, and initView treats -1 like 0. Values 0 to 3 pick
     * which radio button is checked at start.
     */
    private int mLastindex=-1;
    // 创建Fragment
    private Fragment[] mFragments;// 四个Fragment作为主页面
    /**
     * Fetched lazily by setselected and switchBeidouFragment, whichever runs first.
     */
    private FragmentManager fragmentManager;
    /**
     * Static handle set in initView to the most recently created instance.
     */
    public static MainActivity mainActivity;
    private FrameLayout fl_container;
    /**
     * Request code for the login screen, matched again in onActivityResult.
     */
    private static final int LOGIN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 将布局加载Activity中
        setContentView(R.layout.activity_beidou_main);
              // Reads back the index that onSaveInstanceState stored under "lastindex".
              if(savedInstanceState != null){
                  mLastindex = savedInstanceState.getInt("lastindex");
            }

        //透明状态栏
        initState();
        // 初始化Fragment
        initFragment();
        // 初始化View
        initView();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return mIndex;
    }

    // 初始化Fragment
    private void initFragment() {
        // Array order fixes the indices 0 to 3 used by setselected and the radio listener. Only
        // the Beidou page is added here; the others are added the first time they are selected,
        // which is why mIndex starts at 0.
        mBeidouFragment = new BeidouFragment();
        final EmergencyCallFragment emergencyCallFragment = new EmergencyCallFragment();
        final NavigationFragment navigationFragment = new NavigationFragment();
        final WodeFragment wodeFragment = new WodeFragment();
        mFragments = new Fragment[]{mBeidouFragment, emergencyCallFragment, navigationFragment, wodeFragment};
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        //管理fragment的管理类
        final FragmentTransaction ft = supportFragmentManager.beginTransaction();
        //默认加载北斗fragment
        ft.add(R.id.fm_container, mBeidouFragment).commit();

    }

    //透明状态栏
    private void initState() {
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older versions keep the normal
        // status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    //初始化view
    private void initView() {
        mainActivity = this;
        mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        ImageButton imageButton = (ImageButton) findViewById(R.id.ib_shangbao);
        imageButton.setOnClickListener(new View.OnClickListener() {
            //通报点击事件处理
            @Override
            public void onClick(View v) {
                //判断登录
                if (!MyApplication.instance.isLogin){
                    // Goes to login rather than the report screen; onActivityResult then switches
                    // to rb_wode if the login succeeded.
                    Intent user = new Intent(MainActivity.this, LoginActivity.class);
                    startActivityForResult(user,LOGIN);
                }else {
                    Intent intent = new Intent(MainActivity.this, ShangbaoActivity.class);
                    startActivity(intent);
                }
            }
        });
        //底部四个点击事件监听触发
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids not listed here are ignored.
                switch (checkedId) {
                    case (R.id.rb_beidou):// 北斗
                        setselected(0);
                        break;
                    case R.id.rb_jinji://紧急
                        setselected(1);
                        break;
                    case R.id.rb_daoh://导航
                        setselected(2);
                        break;
                    case R.id.rb_wode://我的
                        setselected(3);
                        break;
                }
            }
        });
     // check() fires the listener, so this both marks the button and runs setselected. For -1 or
     // 0, setselected(0) does nothing, because mIndex is already 0 and the Beidou page is already
     // added. For 2, it hides page 0, adds NavigationFragment and sets mIndex to 2. Any other
     // value checks nothing.
     switch (mLastindex){
         case -1:
             mRadioGroup.check(R.id.rb_beidou);
             break;
         case 0:
             mRadioGroup.check(R.id.rb_beidou);
             break;
         case 1:
             mRadioGroup.check(R.id.rb_jinji);
             break;
         case 2:
             mRadioGroup.check(R.id.rb_daoh);
             break;
         case 3:
             mRadioGroup.check(R.id.rb_wode);
             break;
     }

    }


    /**
     * Selecting the page that is already shown does nothing.
     */
    private void setselected(int i) {
        if (mIndex != i) {
            //登录判断
            if(i==3&&!MyApplication.instance.isLogin){
                Intent user = new Intent(MainActivity.this, LoginActivity.class);
                startActivityForResult(user,LOGIN);
                mRadioGroup.check(R.id.rb_beidou);
            }
            else {
                if (fragmentManager == null) {
                    fragmentManager = getSupportFragmentManager();

                }
                FragmentTransaction ft = fragmentManager.beginTransaction();
                // Hiding the old page first keeps exactly one page visible.
                ft.hide(mFragments[mIndex]);
                //如果当前Fragment没有被添加进来
                if (!mFragments[i].isAdded()) {
                    // The first selection adds the page to the container. Later selections only
                    // show it, so its existing view and state stay.
                    ft.add(R.id.fm_container, mFragments[i]).show(mFragments[i]);
                } else {
                    ft.show(mFragments[i]);
                }
                ft.commit();
                // 把当前索引值,保存起来
                mIndex = i;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any intent delivered to the running activity brings it back to the Beidou tab.
        switchBeidouFragment();

    }

    /**
     * 主页选中北斗fragment
     */
    public void  switchBeidouFragment(){
        //北斗按钮选中
        mRadioGroup.check(R.id.rb_beidou);
        //移除我的Fragment
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
       // Checking rb_beidou above already ran setselected(0). Removing the Wode fragment makes
       // isAdded false, so the next setselected(3) adds it again with a new view.
       ft.remove(mFragments[3]).commit();

    }


    /**
     * 登录后跳转到主页并选中我的
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case LOGIN:
                //判断是否登录成功
                if (MyApplication.instance.isLogin) {
                    mRadioGroup.check(R.id.rb_wode);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 监听手机返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sends the task to the background instead of finishing, and cancels notification
            // id 1. The key is consumed here and does not go on to the superclass.
            moveTaskToBack(false);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 紧急电话页经本Activity申请拨号权限，授权结果转给当前页面
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the fragment at mIndex receives the result, so the page that made the request must
        // still be shown when the result arrives.
        mFragments[mIndex].onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the tab index is stored; onCreate reads it under the same key.
        outState.putInt("lastindex",mIndex);
    }
}
