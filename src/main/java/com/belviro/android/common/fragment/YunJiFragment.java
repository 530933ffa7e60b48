/*
 * Shows a grid of shortcut tiles inside a pull-to-refresh layout, each tile built from three
 * parallel arrays of image ids, titles and package names. initViews inflates the layout and wires
 * the grid only once, keeping both in fields so that later calls return the same view. Tapping a
 * tile either switches platform for the "self" entry or passes the tile's package name to
 * YuJiTools.openPlatForm. A pull-down refresh rebuilds the list from the same arrays, swaps in a
 * new adapter after 500 ms and reports success to the layout, while pull-up loading stays
 * disabled.
 */
package com.belviro.android.common.fragment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.belviro.android.beidou.activity.MainActivity;
import com.belviro.android.common.adapter.YujiAdapter;
import com.belviro.android.common.entity.YunJiEntity;
import com.belviro.android.common.tool.PlatFormChange;
import com.belviro.android.common.util.YuJiTools;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.beidou.R;

import java.util.ArrayList;
import java.util.List;

public class YunJiFragment extends BaseFragment {
	private MainActivity activity;
	private GridView gridView;
	private View view1;
	private YujiAdapter adapter;
	private YujiAdapter yujiAdapter;
	private PullToRefreshLayout ptrl;
	private View view;
	private static final int START = 1;
	private static final int LOADING = 0;
	/**
	 * listImg, listName and listsPackets are parallel arrays, 19 entries each, read at the same
	 * index by getData and the click handler. getData loops over listImg's length, so a new tile
	 * must be added to all three arrays at the same position.
	 */
	int listImg[] = new int[] {R.mipmap.yunshuo,
			R.mipmap.qq_l, R.mipmap.weixin, R.mipmap.weibo,R.mipmap.taobao,R.mipmap.tianmao,R.mipmap.jingdong,R.mipmap.zhifubao,
			 R.mipmap.leshi , R.mipmap.aiqiyi,
			 R.mipmap.baiduxinwen ,R.mipmap.yangshiwang,R.mipmap.zhongguowang,R.mipmap.fenghuangxinwen,R.mipmap.xinhuawang,
			 R.mipmap.renmingribao , R.mipmap.souhuxinwen ,R.mipmap.tielu12306
			,R.mipmap.youku};// 图片的id数组
	String listName[] = new String[] { "云说","QQ", "微信",  "微博","淘宝","天猫","京东","支付宝",
			"乐视", "爱奇艺","百度新闻" , "央视新闻","中国网","凤凰新闻","新华网",
			"人民网","搜狐新闻","铁路12306","优酷" };// 名字的数组
	/**
	 * Index 0 holds the literal "self", which the click handler checks to route to the in-app
	 * target instead of another package.
	 */
	String listsPackets[] = new String[] { "self", "com.tencent.mobileqq","com.tencent.mm", "com.sina.weibo" ,
			"com.taobao.taobao","com.tmall.wireless","com.jingdong.app.mall","com.eg.android.AlipayGphone","com.letv.android.client",
			"com.qiyi.video","com.baidu.news","cn.cntvnews","com.witmob.newsdigest","com.ifeng.news2","net.xinhuamm.mainclient",
			"com.peopledailychina.activity","com.sohu.newsclient","com.MobileTicket","com.youku.phone" };

	private int state = START;
	private List<YunJiEntity> items = new ArrayList<YunJiEntity>();

	public void setActivity(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public View initViews() {
		// The inflated layout is cached in view, so repeated initViews calls skip inflating and
		// re-registering the pull listener.
		if (view == null) {
			view = LayoutInflater.from(mActivity).inflate(
					R.layout.fragment_yun_ji, null);
			ptrl = (PullToRefreshLayout) view.findViewById(R.id.news_lv);
			// 设置刷新头部视图
			View header = LayoutInflater.from(mActivity).inflate(R.layout.pulltorefresh_header, null);
			ptrl.setCustomRefreshView(header);
			// 禁用上拉加载
			ptrl.setPullUpEnable(false);
			// 为刷新控件设置监听器. 实现刷新事件
			ptrl.setOnPullListener(new MyPullListenerYunJi());
		}
		// The grid gets its adapter and click listener only on the first pass, which keeps a
		// second listener from being attached.
		if (gridView == null) {
			gridView = (GridView) ptrl.getPullableView();
			items = getData();
			adapter = new YujiAdapter(mActivity, items);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int arg2, long arg3) {
					// arg2 is the clicked position and indexes listsPackets directly, which works
					// because getData builds the items in array order. For example, position 0
					// gives "self" and goes to PlatFormChange, while position 1 passes
					// listsPackets[1] to openPlatForm.
					if("self".equals(listsPackets[arg2])) {
						//云说跳转
						PlatFormChange.changePlatForm(mActivity, "CLOUDY_SPEAKING");
					}else {
						YuJiTools.openPlatForm(mActivity, listsPackets[arg2]);
					}

				}
			});
		}
		return view;
	}

	/**
	 * 监测应用是否安装
	 * @param context
	 * @param packageName
	 * @return
     */
	public boolean isAppInstalled(Context context, String packageName) {
		// Collects every installed package name (flag 0 asks for no extra package details) and
		// checks for membership. If getInstalledPackages returns null, the list stays empty and
		// the result is false.
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> pinfo = pm.getInstalledPackages(0);
		List<String> pName = new ArrayList<String>();
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains(packageName);
	}
	
	private List<YunJiEntity> getData() {
		// Each call builds fresh entity objects, so a refresh replaces the list with new objects
		// that hold the same content.
		List<YunJiEntity> items = new ArrayList<YunJiEntity>();
		for (int i = 0; i < this.listImg.length; i++) {
			YunJiEntity entity = new YunJiEntity();
			entity.setImgFlag(this.listImg[i]);
			entity.setTitle(this.listName[i]);
			entity.setPackageName(this.listsPackets[i]);
			items.add(entity);
		}
		return items;
	}

	private class MyPullListenerYunJi implements PullToRefreshLayout.OnPullListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// The items list is rebuilt at once, but the grid only sees it when the delayed
			// runnable runs on the layout's thread 500 ms later.
			items = getData();

			// 下拉刷新操作
			pullToRefreshLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					// A new adapter replaces the old one instead of notifying it, so the grid
					// rebinds to the rebuilt items and the adapter field follows.
					adapter = new YujiAdapter(mActivity, items);
					gridView.setAdapter(adapter);
					// 千万别忘了告诉控件刷新完毕了哦！
					pullToRefreshLayout
							.refreshFinish(PullToRefreshLayout.SUCCEED);
				}
			}, 500);
		}

		/**
		 * Left empty because pull-up loading is switched off in initViews.
		 */
		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		}

	}


}
