/*
 * Runs the home screen: a ViewPager of message, contact and group fragments, bottom tab
 * indicators, a header title with popup menus, a reconnect banner and a count badge. onCreate
 * binds the views, seeds the user's custom expressions from the local database, then initData
 * builds the pages and tabs, and init sends a badge request whose reply lands in
 * onReceiveMsg(Object, int). Tab clicks in onClick and swipes in onPageSelected both go through
 * iconSelect and setSelectStatus. They also write StopNumber, which MyRunnable reads to alternate
 * a tween animation between two image views every 10 seconds. The public static homeActivity field
 * exposes the live instance, whose disconnectUI and successConnectUI toggle the banner and flag
 * pages for reload.
 */
package com.belviro.android.hmt.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.markmao.pulltorefresh.widget.XScrollView;
import com.belviro.android.beidou.activity.MainActivity;
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.DownLoadCodeActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.hmt.base.BaseFragment;
import com.belviro.android.hmt.entity.ExhibitionRoot;
import com.belviro.android.hmt.entity.LocalCustomExpressions;
import com.belviro.android.hmt.fragment.ApplicationCenterFragment;
import com.belviro.android.hmt.fragment.ContactPersonFragment;
import com.belviro.android.hmt.fragment.MessageFragment;
import com.belviro.android.hmt.fragment.SchoolingFragment;
import com.belviro.android.hmt.fragment.ServiceProviderFragment;
import com.belviro.android.hmt.task.CheckMessageSendOk;
import com.belviro.android.hmt.util.MessageListener;
import com.belviro.android.hmt.util.NetworkUtils;
import com.belviro.android.hmt.view.HomeTabIndicator;
import com.belviro.android.tradecircle.activity.MineNewestActivity;
import com.belviro.beidou.R;
import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.tools.Client;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;

public class HomeActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, XScrollView.IXScrollViewListener, JsonInterface {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this instance, so
	 * destroying an older instance never clears a newer one.
	 */
	public static HomeActivity homeActivity;

	private FragmentManager fragmentManager;

	/**
	 * Backs the pager; list order is page order, so index 0 is messages, 1 contacts and 2 groups,
	 * and HmtVpAdapter.getCount returns its size.
	 */
	private List<BaseFragment> fgList;
	public BaseFragment applicationCenterFragment;
	public BaseFragment recentContactFragment;
	public ContactPersonFragment contactPersonFragment;
	public BaseFragment serviceProviderFragment;
	public BaseFragment createFragment;
	public BaseFragment myGroupFragment;

	private ViewPager viewPager;

	private TextView tv_top;

	private ImageView img_popup;

	private LinearLayout lyBack;// 返回按钮

	/**
	 * 网络重连提示
	 */
	private TextView tvReconnectNet;
	private ConnectivityManager cm;


	private HomeTabIndicator contactIndicator;// 联系人
	private HomeTabIndicator internalIndicator;// 群组
	private HomeTabIndicator recentIndicator;// 消息
	private HomeTabIndicator appIndicator;// 应用
	private HomeTabIndicator serviceIndicator;// 商圈

	// 首页底部标签集合
	private List<HomeTabIndicator> homeTabIndicators;

	// 首页头部标题
	private String[] topTitle = { "", "联系人", "集群" };

	public static boolean dialogIsShow = false;
	private AlertDialog dialog;
	/**
	 * Replaced by the database query in addIcon; if that query throws, this empty list stays and
	 * the empty-list branch runs.
	 */
	public List<LocalCustomExpressions> mCusExpreImgUrlList = new ArrayList<LocalCustomExpressions>();
	public DbManager dm;

	private PopupWindow popupWindow; // 通用popup

	// 弹出popup的三个子选项
	private RelativeLayout rlChange;
	private RelativeLayout rlAdd;
	private RelativeLayout rlExit;

	private RelativeLayout rlPersonalSchooling;
	private RelativeLayout rlChangeSchooling;
	private RelativeLayout rlAddSchooling;

	private View popupView;
	private View popupViewSchooling;// 集群页popup布局
	private TextView textView_news;   //消息提醒数量显示
	private ImageView ImageViewT; // 动画
	private ImageView ImageViewF; // 动画

	private Handler mHandler = new Handler();
	/**
	 * Animation state read by MyRunnable: 1 animates ImageViewF next, 2 animates ImageViewT next,
	 * and 0 (set when leaving the message page) stops the alternation while the runnable keeps
	 * rescheduling.
	 */
	private int StopNumber = 1;       //用于动画的判断
	Animation animation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.activity_hmt_home);

		ShareSDK.initSDK(this);

		// The first tick comes after one second; MyRunnable then reposts itself every 10 seconds
		// until onDestroy removes it.
		mHandler.postDelayed(new MyRunnable(), 1000);   //延时启动首页动画的定时切换


		viewPager = (ViewPager) findViewById(R.id.fl_container);
		tvReconnectNet  = (TextView) findViewById(R.id.tv_reconnect_net);

		homeTabIndicators = new ArrayList<HomeTabIndicator>();
		contactIndicator = (HomeTabIndicator) findViewById(R.id.tab_contact);
		internalIndicator = (HomeTabIndicator) findViewById(R.id.tab_internal);
		recentIndicator = (HomeTabIndicator) findViewById(R.id.tab_rencent);
		serviceIndicator = (HomeTabIndicator) findViewById(R.id.tab_servic);
		lyBack = (LinearLayout) findViewById(R.id.ly_back);
		tv_top = (TextView) findViewById(R.id.top_tv);
		img_popup = (ImageView) findViewById(R.id.top_iv_right);

		popupViewSchooling = View.inflate(this, R.layout.html_home_schooling_popup, null);

		popupView = View.inflate(HomeActivity.this, R.layout.hmt_home_popup, null);
		rlChange = (RelativeLayout) popupView.findViewById(R.id.rl_change);
		rlAdd = (RelativeLayout) popupView.findViewById(R.id.rl_add);
		rlExit = (RelativeLayout) popupView.findViewById(R.id.rl_exit);


		rlPersonalSchooling = (RelativeLayout) popupViewSchooling.findViewById(R.id.rl_personalS);
		rlChangeSchooling = (RelativeLayout) popupViewSchooling.findViewById(R.id.rl_changeS);
		rlAddSchooling = (RelativeLayout) popupViewSchooling.findViewById(R.id.rl_addS);
		ImageViewF = (ImageView) findViewById(R.id.fragment_Iv);
		ImageViewT = (ImageView) findViewById(R.id.tween_Iv);
		textView_news = (TextView) findViewById(R.id.tab_servic_count);
		// 初始化显示列表数据

		fgList = new ArrayList<BaseFragment>();
		// Published here, before any fragment is created, so code reading the static field from
		// now on sees this instance.
		homeActivity = this;
		cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  //获取网络状态管理器

		// Reads MyApplication.instance.hmtUser, so a logged-in user must already be loaded when
		// this activity is created.
		addIcon();

		CheckMessageSendOk.checkSend();

		// initData must run before init and before any click or page event, since those read
		// fgList and homeTabIndicators.
		initData();
		init();

	}


	//请求商圈提醒数量（接口 /phone/tipsBadge/getNewest.do）
	private void init(){
		// Passes 0 to PostEntity; onReceiveMsg(Object, int) only acts on status 0 and an
		// ExhibitionRoot result.
		String url ="/phone/tipsBadge/getNewest.do";
		RequestParams params  = new RequestParams(MyApplication.EXHIBATION_HOST+url);
		params.addQueryStringParameter("wd","xUtils");

		PostEntity entity = new PostEntity<ExhibitionRoot>(HomeActivity.this, 0, ExhibitionRoot.class, params);
		HttpUtils.getInstance().postEntity(entity);

	}

	// 主页初始化数据
	public void initData() {

		// 清空Notification
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Notification id 1 is cleared on entry and again whenever page 0 is selected.
		mNotificationManager.cancel(1);

		MessageListener.messageListener = null;

		fragmentManager = getSupportFragmentManager();

		applicationCenterFragment = new ApplicationCenterFragment();
		recentContactFragment = new MessageFragment();
		contactPersonFragment = new ContactPersonFragment();
		// Requires getCurrentUser() to be non-null at this point.
		contactPersonFragment.user = MyApplication.instance.getCurrentUser().getName();
		myGroupFragment = new SchoolingFragment();
		// serviceProviderFragment and applicationCenterFragment are created but are not added to
		// fgList, so the pager holds three pages.
		serviceProviderFragment = new ServiceProviderFragment();
		((ServiceProviderFragment) serviceProviderFragment).setType(1);
		fgList.add(recentContactFragment);
		fgList.add(contactPersonFragment);
		fgList.add(myGroupFragment);

		// Four indicators in page order, with the service tab last at index 3.
		homeTabIndicators.add(recentIndicator);
		homeTabIndicators.add(contactIndicator);
		homeTabIndicators.add(internalIndicator);
		homeTabIndicators.add(serviceIndicator);


		recentIndicator.setImageIcon(R.mipmap.yunshuo_check);
		recentIndicator.setTvTheme("消息");

		contactIndicator.setImageIcon(R.mipmap.contacts_check_no);
		contactIndicator.setTvTheme("联系人");

		internalIndicator.setImageIcon(R.mipmap.cluster_check_no);
		internalIndicator.setTvTheme("集群");

		serviceIndicator.setImageIcon(R.mipmap.circle_normal);
		serviceIndicator.setTvTheme("商圈");

		// The "page" extra picks the starting tab and defaults to 0; it indexes homeTabIndicators,
		// topTitle and fgList alike, so page=1 selects the contact tab, shows "联系人" and loads
		// contact data.
		int curPosition = getIntent().getIntExtra("page", 0);
		homeTabIndicators.get(curPosition).setTabSelect(true);
		tv_top.setText(topTitle[curPosition]);
		// Only the starting page is asked for server data here, before the adapter is attached.
		fgList.get(curPosition).getServerData();
		viewPager.setAdapter(new HmtVpAdapter(fragmentManager));
		viewPager.setOnPageChangeListener(this);
		viewPager.setCurrentItem(curPosition);
		contactIndicator.setOnClickListener(this);
		recentIndicator.setOnClickListener(this);
		serviceIndicator.setOnClickListener(this);
		internalIndicator.setOnClickListener(this);
		lyBack.setOnClickListener(this);
		img_popup.setOnClickListener(this); // popup
		rlAdd.setOnClickListener(this);
		rlChange.setOnClickListener(this);
		rlExit.setOnClickListener(this);
		tvReconnectNet.setOnClickListener(this);
		rlPersonalSchooling.setOnClickListener(this);
		rlChangeSchooling.setOnClickListener(this);
		rlAddSchooling.setOnClickListener(this);

		// When the client is not connected, the banner is shown and a reconnect starts at once;
		// tapping the banner retries through onClick.
		if(Client.INSTANCE.isConnecting()){
			tvReconnectNet.setVisibility(View.GONE);
		}else{
			tvReconnectNet.setVisibility(View.VISIBLE);
			NetworkUtils.reConnect();
		}

	}

	/**
	 * Takes either a view id from onClick or a page position from onPageSelected: every tab is
	 * cleared and then the matching one is selected. For example, position 2 selects the group tab
	 * and sets the title "集群". The service tab (id or 3) selects nothing; it opens
	 * MineNewestActivity and hides the badge.
	 */
	public void iconSelect(int tabId) {

		contactIndicator.setTabSelect(false);
		internalIndicator.setTabSelect(false);
		recentIndicator.setTabSelect(false);
		serviceIndicator.setTabSelect(false);
		if (tabId == R.id.tab_contact || tabId == 1) {
			contactIndicator.setTabSelect(true);
			tv_top.setText("联系人");

		}
		if (tabId == R.id.tab_internal || tabId == 2) {
			internalIndicator.setTabSelect(true);
			tv_top.setText("集群");

		}
		if (tabId == R.id.tab_rencent || tabId == 0) {
			recentIndicator.setTabSelect(true);
			tv_top.setText("");
		}
		if (tabId == R.id.tab_servic || tabId == 3) {
			Intent intent  = new Intent(HomeActivity.this,MineNewestActivity.class);
			startActivity(intent);

			textView_news.setVisibility(View.GONE);
		}



	}

	/**
	 * 
	 * 根据手机分辨率dp转换成px
	 * 
	 * @param dpValue
	 * @return
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 before the int cast, which truncates toward zero: at density 3.0, 40dp gives
		// 120.5, so 120, and -105dp gives -314.5, so -314.
		return (int) (dpValue * scale + 0.5f);
	}


	// *
	// * 解决弹出列表,背景色变黑
	// */

	public void setWindowBackground() { // 获得当前窗口
		// Dims the activity window to alpha 0.8 while a popup is open; popupWindow must already
		// hold the new popup, because the dismiss listener is attached to it.
		final WindowManager.LayoutParams params = getWindow().getAttributes();
		// 设置透明度为0.8
		params.alpha = 0.8f;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(params);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {  // 当dimiss事件发生的时候，执行这个方法，目的是让透明度再改变回来

			@Override
			public void onDismiss() {
				// The same params object captured above is reused, so dismissal restores full
				// opacity without re-reading window attributes.
				params.alpha = 1.0f; // 透明度为1时就回到了原来的状态
				getWindow().setAttributes(params); // 重设当前窗口属性
			}
		});
	}

	/**
	 *
	 * @param loadingView
	 * @param popupViewTwo
	 */
	public void popupWindow(View loadingView, View popupViewTwo) {

		// Any earlier popup is closed before the field is replaced; otherwise it would stay on
		// screen with no reference to dismiss it.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}


		// 弹出popup,并包含子选项
		popupWindow = new PopupWindow(popupViewTwo, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		// On the platform a PopupWindow needs a background drawable for outside touches and the
		// back key to dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		int[] loaction = new int[2];
		loadingView.getLocationInWindow(loaction);
		// Places the popup 105dp left of and 40dp below the anchor's top-left corner; at density 2
		// with the anchor at (900, 60), x = 900 - 209 = 691 and y = 60 + 80 = 140.
		int x = loaction[0] + dip2px(this, -105);
		int y = loaction[1] + dip2px(this, 40);

		// Must come before showing, because it attaches the alpha-restoring dismiss listener to
		// this popup.
		setWindowBackground(); // 设置背景颜色以及背景透明度
		popupWindow.showAtLocation(loadingView, Gravity.LEFT | Gravity.TOP, x, y);

	}

	/**
	 * 跳转到搜索页面
	 */
	public void skipToSearchPage() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}

		Intent intent = new Intent(HomeActivity.this, SearchPeopleActivity.class);
		startActivity(intent);
	}

	/**
	 * 注销
	 * 
	 */
	public void logout() {
		// The exit is flagged as self-initiated before the logout call is sent, and the ticket key
		// is read before clearUser runs.
		Client.INSTANCE.setSelftExit(true);
		Call call = new Call(EnumClient.ANDRIOD, "userAction", "logout", new Class[] {}, new Object[] {}, MyApplication.instance.getTicketKey());
		Client.INSTANCE.writeObject(call, true);

		Intent intent = new Intent();
		intent.setAction("com.belviro.ReleaseListActivity.logout");
		sendBroadcast(intent);

		MyApplication.instance.clearUser();

		Intent exit = new Intent(HomeActivity.this, MainActivity.class);
		exit.putExtra("action", "main");
		startActivity(exit);
		// The activity finishes after MainActivity is started with action "main".
		finish();
	}

	/**
	 * 网络重新连接时候的后续操作
	 */
	public void reConnectNet(){

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Positions 0 to 3 line up with iconSelect's numeric branches.
		iconSelect(position);
		// Page 0 resumes the animation cycle with StopNumber 2, so the next tick animates
		// ImageViewT. Other pages stop both animations, set StopNumber to 0 and hide both views
		// with GONE.
		if(position == 0) {

			NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			mNotificationManager.cancel(1);
			StopNumber = 2;
			ImageViewF.setVisibility(View.INVISIBLE);//设置组件不可见，但是占地方
			ImageViewT.setVisibility(View.INVISIBLE);//设置组件不可见，但是占地方
			setSelectStatus(0);
		}else{
			if(position==1){
				setSelectStatus(1);
			}
			if(position==2){
				setSelectStatus(2);
			}
			ImageViewF.clearAnimation();
			StopNumber = 0;
			ImageViewF.clearAnimation();
			ImageViewT.clearAnimation();
			ImageViewT.setVisibility(View.GONE);//设置组件消失
			ImageViewF.setVisibility(View.GONE);//设置组件消失
			animation =null;
		}
		// Reloads only after successConnectUI flagged the page (netState 1) and while its adapter
		// is still null; netState is reset to 0 so later selections do not fetch again.
		if (position == 3 && fgList.get(3).netState == 1 && ((ServiceProviderFragment) serviceProviderFragment).getAdapter() == null) {
			fgList.get(3).getServerData();
			fgList.get(3).netState = 0;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_back:
			finish();
			break;
		// 头部弹出popup
		case R.id.top_iv_right:
			// Which popup opens depends on the header text: "集群", set by iconSelect for the group
			// page, opens the group popup, and any other title opens the general one.
			if (tv_top.getText().toString().equals("集群")) {
				popupWindow(img_popup, popupViewSchooling);
			} else {
				popupWindow(img_popup, popupView);
			}
			break;
			case R.id.tv_reconnect_net:
				NetworkUtils.reConnect();
				break;
		// 首页底部按钮
		case R.id.tab_rencent:
			// Mirrors the page-0 branch of onPageSelected; setCurrentItem also fires
			// onPageSelected when the page actually changes, so the icons are set twice.
			StopNumber = 2;
			ImageViewF.setVisibility(View.INVISIBLE);//设置组件不可见，但是占地方
			ImageViewT.setVisibility(View.INVISIBLE);//设置组件不可见，但是占地方
			iconSelect(R.id.tab_rencent);
			setSelectStatus(0);
			viewPager.setCurrentItem(0);

			break;
		case R.id.tab_contact:
			setSelectStatus(1);
			ImageViewF.clearAnimation();
			StopNumber = 0;
			ImageViewF.clearAnimation();
			ImageViewT.clearAnimation();
			ImageViewT.setVisibility(View.GONE);//设置组件消失
			ImageViewF.setVisibility(View.GONE);//设置组件消失
			animation =null;
			iconSelect(R.id.tab_contact);
			viewPager.setCurrentItem(1);

			break;
		case R.id.tab_internal:
			setSelectStatus(2);
			ImageViewF.clearAnimation();
			ImageViewT.clearAnimation();
			StopNumber = 0;
			ImageViewT.setVisibility(View.GONE);//设置组件消失
			ImageViewF.setVisibility(View.GONE);//设置组件消失
			iconSelect(R.id.tab_internal);
			viewPager.setCurrentItem(2);

			break;
		// Does not change the pager page; iconSelect opens MineNewestActivity instead.
		case R.id.tab_servic:
			ImageViewF.clearAnimation();
			ImageViewT.clearAnimation();
			StopNumber = 0;
			ImageViewT.setVisibility(View.GONE);//设置组件消失
			ImageViewF.setVisibility(View.GONE);//设置组件消失
			iconSelect(R.id.tab_servic);
			break;
		case R.id.rl_change:
			Intent intent = new Intent(HomeActivity.this, AccountSwitches.class);
			startActivity(intent);
			break;
		case R.id.rl_add:
			skipToSearchPage();
			break;
		case R.id.rl_exit:
			Intent addIntent = new Intent(HomeActivity.this, DownLoadCodeActivity.class);
			startActivity(addIntent);
			break;
		case R.id.rl_personalS: //集群弹出消息弹框中的创建群聊操作

			Intent it_s  = new Intent(HomeActivity.this,CreateGroupActivity.class);
			startActivity(it_s);
			// These three items live only in popupViewSchooling, which is clickable only while
			// shown through popupWindow, so the field is set here.
			popupWindow.dismiss();
			break;
		case R.id.rl_changeS:    //集群弹出消息弹框中的搜索群聊操作
			Intent it  = new Intent(HomeActivity.this,SearchGroupActivity.class);
			startActivity(it);
			popupWindow.dismiss();
			break;
		case R.id.rl_addS: // 集群弹出消息弹框中的群通知操作
			Intent notice  = new Intent(HomeActivity.this,GroupNotice.class);
			startActivity(notice);
			popupWindow.dismiss();
		default:
			break;
		}

	}


	//处理背景图标的显示（点亮 or 灰图）

	/**
	 *
	 * @param image 选中的底部标签位置
	 */

	public void setSelectStatus(int image) {
		// Sets the icons of the first three tabs for positions 0 to 2; only case 2 also resets the
		// service icon, and any other value leaves every icon unchanged.
		switch (image)
		{
			case 0:     //消息状态
				recentIndicator.setImageIcon(R.mipmap.yunshuo_check);
				contactIndicator.setImageIcon(R.mipmap.contacts_check_no);
				internalIndicator.setImageIcon(R.mipmap.cluster_check_no);
				break;
			case 1:            //联系人状态
				recentIndicator.setImageIcon(R.mipmap.yunshuo_check_no);
				contactIndicator.setImageIcon(R.mipmap.contact_check);
				internalIndicator.setImageIcon(R.mipmap.cluster_check_no);
				break;
			case 2:
				recentIndicator.setImageIcon(R.mipmap.yunshuo_check_no);
				contactIndicator.setImageIcon(R.mipmap.contacts_check_no);
				internalIndicator.setImageIcon(R.mipmap.cluster_check);  //集群状态
				serviceIndicator.setImageIcon(R.mipmap.circle_normal);
				break;
			default:
				break;
		}
	}

	/**
	 * 断开连接
	 */
	public void disconnectUI() {
		// The banner stays visible until successConnectUI hides it.
		tvReconnectNet.setVisibility(View.VISIBLE);
	}

	/**
	 * 重连成功
	 */
	public void successConnectUI() {
		// Each page fragment in fgList gets netState 1 after a reconnect.
		for (BaseFragment basefragment : fgList) {
			basefragment.netState = 1;
		}
		
		//数据断开连接和重连
		if(viewPager.getCurrentItem() == 3 && fgList.get(3).netState == 1 && ((ServiceProviderFragment) serviceProviderFragment).getAdapter() == null) {
			fgList.get(3).getServerData();
			fgList.get(3).netState = 0;
		}

		tvReconnectNet.setVisibility(View.GONE);
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onReceiveMsg(Object t) {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onReceiveMsg(Object t, int status) {
		Log.d("","");
		if (status == 0) {
			if(t instanceof ExhibitionRoot){
				ExhibitionRoot exRoot  = (ExhibitionRoot)t;
				// getResInfo() is expected to be non-null; the badge hides when all three counts
				// are absent.
				if(exRoot.getResInfo().getExhibitionTipsBadge() == null && exRoot.getResInfo().getSubjectTipsBadge() == null && exRoot.getResInfo().getCircleTipsBadge() == null){
					textView_news.setVisibility(View.GONE);
				}else{

					// 缺失的提醒项按0计
					int circleCount = exRoot.getResInfo().getCircleTipsBadge() == null ? 0 : exRoot.getResInfo().getCircleTipsBadge().getCount();
					int subjectCount = exRoot.getResInfo().getSubjectTipsBadge() == null ? 0 : exRoot.getResInfo().getSubjectTipsBadge().getCount();
					int exhibitionCount = exRoot.getResInfo().getExhibitionTipsBadge() == null ? 0 : exRoot.getResInfo().getExhibitionTipsBadge().getCount();
					this.count = circleCount + subjectCount + exhibitionCount;
					if(this.count == 0){
						textView_news.setVisibility(View.GONE);
					}else{

						textView_news.setVisibility(View.VISIBLE);
						if(count>99){
							textView_news.setText("99"+"+");
						}else {
							textView_news.setText(count+"");
						}
					}
				}
			}
		}
	}

	@Override
	public void onReceiveMsg(List<? extends Object> list) {

	}

	@Override
	public void onReceiveMsg(List<? extends Object> list, int status) {

	}

	@Override
	public void onError(Throwable ex) {

	}

	@Override
	public void onError(Throwable ex, int status) {

	}

	@Override
	public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

	}

	@Override
	public void onFinished() {

	}
	/**
	 * Instance field holding the last badge total computed in onReceiveMsg.
	 */
	private int count = 0;   //用于绘制提醒数量



	// activity的回调方法

	@Override
	protected void onNewIntent(Intent intent) { // 重写onNewIntent
		super.onNewIntent(intent);
		// Makes getIntent return the new intent, so the "page" extra is read from it.
		setIntent(intent);
		int curPosition = getIntent().getIntExtra("page", 0);
		homeTabIndicators.get(curPosition).setTabSelect(true);
		tv_top.setText(topTitle[curPosition]);
		fgList.get(curPosition).getServerData();
		// Switching to a different page fires onPageSelected, whose iconSelect call clears the
		// other tabs' selection.
		viewPager.setCurrentItem(curPosition);
		// Cleared again because a new intent may arrive while the activity is alive.
		MessageListener.messageListener = null;

	}


	/**
	 * 定时切换首页消息提醒图标的动画
	 */
	class MyRunnable implements Runnable {
		/**
		 * Starting at 1: ImageViewF animates and the state becomes 2; ten seconds later ImageViewT
		 * animates and it returns to 1. setFillAfter keeps each view at its final animation frame.
		 */
		@Override
		public void run(){
			//两个图标交替播放动画，每10秒切换一次
			if(StopNumber==1){
				ImageViewF.setVisibility(View.INVISIBLE);//设置组件不可见，但是占地方
				ImageViewT.setVisibility(View.GONE);//设置组件消失

				animation = AnimationUtils.loadAnimation(HomeActivity.this,
						R.anim.content_tween);  //添加文件
				animation.setFillAfter(true);      //动画结束后保持结束时的状态
				ImageViewF.startAnimation(animation);
				StopNumber=2;
			}else if(StopNumber==2) {
				ImageViewT.setVisibility(View.INVISIBLE);//设置组件不可见，但是占地方
				ImageViewF.setVisibility(View.GONE);//设置组件消失
				// This local shadows the animation field, so the field only ever holds
				// ImageViewF's animation.
				final Animation animation = AnimationUtils.loadAnimation(
						HomeActivity.this, R.anim.content_tween);  //添加文件
				animation.setFillAfter(true);
				ImageViewT.startAnimation(animation);
				animation.startNow();
				StopNumber=1;
			}
			// Reposts for every state, including 0, so the timer runs until onDestroy clears the
			// handler.
			mHandler.postDelayed(this, 10000);

		}
	}



	/**
	 * activity销毁时，popupwindow也需要消失
	 */
	@Override
	protected void onDestroy() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		// Drops the pending MyRunnable; without this it would keep reposting and touching views
		// after destroy.
		mHandler.removeCallbacksAndMessages(null);
		if (homeActivity == this) {
			homeActivity = null;
		}
		super.onDestroy();
	}

	public Fragment getVisibleFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		List<Fragment> fragments = fragmentManager.getFragments();
		for (Fragment fragment : fragments) {
			fragment.isVisible();
			if (fragment != null && fragment.isVisible()) {
			}
		}
		return null;
	}

	/**
	 * 添加系统自定义表情
	 */
	private void addIcon() {
		// Loads the expression rows whose userName column equals the current user id.
		dm = Dbutils.getInstance().getDM();
		try {
			mCusExpreImgUrlList = dm
					.selector(LocalCustomExpressions.class)
					.where("userName", "=",
							MyApplication.instance.hmtUser.getUserid())
					.findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		// An empty result saves one placeholder row of type "option" for this user; a null result
		// instead asks the server for the expressions through the client connection.
		if (mCusExpreImgUrlList != null) {
			if (mCusExpreImgUrlList.size() == 0) {  // 如果个人所处的账号没有自定义表情，那么就添加默认是..
				LocalCustomExpressions firstLocal = new LocalCustomExpressions();
				firstLocal.setType("option");
				firstLocal.setDate("..");
				firstLocal.setNetId(0);
				firstLocal.setUserName(MyApplication.instance.hmtUser
						.getUserid());
				firstLocal.setNetUrl("..");
				firstLocal.setLocaUrl("..");
				try {
					dm.save(firstLocal);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		} else {
			Call call = new Call(EnumClient.ANDRIOD, "customExpressionAction", "get", new Class[] {}, new Object[] {},
					MyApplication.instance.getTicketKey());
			Client.INSTANCE.writeObject(call, false);
		}

	}

	/**
	 * FragmentPagerAdapter keeps fragments through the fragment manager; getItem returns the
	 * instances prebuilt in fgList instead of creating new ones.
	 */
	class HmtVpAdapter extends FragmentPagerAdapter {

		public HmtVpAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fgList.get(position);
		}

		@Override
		public int getCount() {
			return fgList.size();
		}

	}

}
