/*
 * Wraps the Baidu navigation SDK as a process-wide singleton. getInStance records the calling
 * activity, and on its first call it registers a lifecycle callback that clears the stored
 * activity references when those activities are destroyed. init must run before any route: it
 * makes an app folder on external storage, requests base permissions on Android 6 and later, and
 * then initialises the SDK. The SDK's initSuccess callback sets hasInitSuccess and applies the
 * navigation settings. starNavi measures the distance from the app's current position to the
 * target; above 100 metres, routeplanToNavi plans a two-node route, and DemoRoutePlanListener
 * opens the guide screen from the activity that asked.
 */
package com.belviro.android.beidou.tool;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.belviro.android.beidou.activity.BNDemoGuideActivity;
import com.belviro.android.common.activity.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 导航工具类
 */

public class NavigationUtil {

	/**
	 * Request codes handed to requestPermissions; the activity's onRequestPermissionsResult
	 * receives them back.
	 */
	private static final int authBaseRequestCode = 1;
	private static final int authComRequestCode = 2;

	/**
	 * Checked before SDK initialisation; if either is missing, init requests them and stops, so
	 * init has to be called again after they are granted.
	 */
	private static final String[] authBaseArr = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_FINE_LOCATION };
	/**
	 * Checked only when a route is planned, not during init.
	 */
	private static final String[] authComArr = { Manifest.permission.READ_PHONE_STATE };

	/**
	 * Static so that every getInStance caller shares one instance; mActivity is overwritten on
	 * each call.
	 */
	private static NavigationUtil navigationUtil = null;
	private static Activity mActivity = null;

	private String mSDCardPath = null;
	private static final String APP_FOLDER_NAME = "BDNSDKSimpleDemo";
	public static final String ROUTE_PLAN_NODE = "routePlanNode";
	String authinfo = null;
	/**
	 * Set only from the SDK's initSuccess callback; routeplanToNavi shows a toast and plans
	 * nothing until it is true.
	 */
	private boolean hasInitSuccess = false;
	/**
	 * Makes the phone-state request happen at most once; later attempts without the permission
	 * show a toast and still plan the route.
	 */
	private boolean hasRequestComAuth = false;
	/**
	 * The activity that asked for the current route; the route listener uses it and does nothing
	 * once it has been cleared.
	 */
	private Activity startActivity;

	//单例模式，私有化自己的无参构造方法
	private NavigationUtil(){}
	//单例模式，对外使用静态方法提供实例化好的类
	public static NavigationUtil getInStance(Activity activity){
		// Overwritten on every call, even when the instance already exists, so permission checks
		// and toasts use the latest caller.
		mActivity = activity;
		if(navigationUtil == null){
			// Checked again inside the lock so that two concurrent first calls create one instance
			// and register one lifecycle callback.
			synchronized(NavigationUtil.class){
				if(navigationUtil == null){
					navigationUtil = new NavigationUtil();
					// mActivity and startActivity are cleared when the activity they point to is
					// destroyed.
					activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
						@Override
						public void onActivityCreated(Activity a, Bundle savedInstanceState) {
						}

						@Override
						public void onActivityStarted(Activity a) {
						}

						@Override
						public void onActivityResumed(Activity a) {
						}

						@Override
						public void onActivityPaused(Activity a) {
						}

						@Override
						public void onActivityStopped(Activity a) {
						}

						@Override
						public void onActivitySaveInstanceState(Activity a, Bundle outState) {
						}

						@Override
						public void onActivityDestroyed(Activity a) {
							// Reference comparison: only the exact tracked activity clears a
							// field, and destroying any other activity leaves both fields
							// unchanged.
							if (a == mActivity) {
								mActivity = null;
							}
							if (a == navigationUtil.startActivity) {
								navigationUtil.startActivity = null;
							}
						}
					});
				}
			}
		}
		return navigationUtil;
	}

	/**
	 * 初始化所需信息
	 */
	public void init(){
		// If storage is not mounted, the SDK is never initialised and hasInitSuccess stays false.
		if (initDirs()) {
			initNavi();
		}
	}
	/**
	 * 初始化地图保存的文件夹
	 * @return 判断是否初始化完毕的信息
	 */
	private boolean initDirs() {
		mSDCardPath = getSdcardDir();
		if (mSDCardPath == null) {
			return false;
		}
		// The same folder name is passed to the SDK's init as its app folder under the storage
		// root.
		File f = new File(mSDCardPath, APP_FOLDER_NAME);
		if (!f.exists()) {
			try {
				f.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	/**
	 * 返回sd卡地址
	 */
	private String getSdcardDir() {
		// Any state other than mounted, for example removed or read-only, yields null, and
		// initDirs then returns false.
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}
	/**
	 * 初始化地图信息
	 */
	private void initNavi() {
		// Runtime permissions exist only from API 23; on older devices they are granted at install
		// time, so the check is skipped.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!hasBasePhoneAuth()) {
				// Returns without initialising; the grant result arrives in the activity with code
				// 1, and init must then be called again.
				this.mActivity.requestPermissions(authBaseArr, authBaseRequestCode);
				return;
			}
		}

		BaiduNaviManager.getInstance().init(this.mActivity, mSDCardPath, APP_FOLDER_NAME,
				new BaiduNaviManager.NaviInitListener() {
					@Override
					public void onAuthResult(int status, String msg) {
						// Status 0 means the key check passed; either way the outcome text is kept
						// in authinfo.
						if (0 == status) {
							authinfo = "key校验成功!";
						} else {
							authinfo = "key校验失败, " + msg;
						}
						if (mActivity != null) {
							mActivity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
								}
							});
						}

					}

					@Override
					public void initSuccess() {
						// The navigation settings are applied only after a successful
						// initialisation, never on the failure path.
						hasInitSuccess = true;
						initSetting();
					}

					@Override
					public void initStart() {
					}

					@Override
					public void initFailed() {
					}

				}, null, ttsHandler, ttsPlayStateListener);

	}

	/**
	 * Passed to the SDK for TTS messages; every message type falls to default and is ignored. The
	 * no-argument constructor binds it to the looper of the thread that builds the instance.
	 */
	private Handler ttsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int type = msg.what;
			switch (type) {
				default:
					break;
			}
		}
	};
	/**
	 * 该接口可监听百度导航中播放TTS的状态变化
	 */
	private BaiduNaviManager.TTSPlayStateListener ttsPlayStateListener = new BaiduNaviManager.TTSPlayStateListener() {

		@Override
		public void playEnd() {
		}

		@Override
		public void playStart() {
		}
	};
	/**
	 * 查看百度地图权限
	 */
	private boolean hasBasePhoneAuth() {
		// PackageManager.checkPermission checks this package's grants and works on any API level,
		// unlike checkSelfPermission.
		PackageManager pm = this.mActivity.getPackageManager();
		for (String auth : authBaseArr) {
			if (pm.checkPermission(auth, this.mActivity.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}
	/**
	 * 百度地图的各种设置用一个Bundle传入
	 */
	private void initSetting() {
		BNaviSettingManager.setShowTotalRoadConditionBar(1);
		BNaviSettingManager.setVoiceMode(1);
		BNaviSettingManager.setRealRoadCondition(1);
		Bundle bundle = new Bundle();
		bundle.putString("tts_app_id", "YOUR_TTS_APP_ID");
		BNaviSettingManager.setNaviSdkParam(bundle);
	}
	/**
	 * 查看百度地图权限
	 */
	private boolean hasCompletePhoneAuth() {
		PackageManager pm = this.mActivity.getPackageManager();
		for (String auth : authComArr) {
			if (pm.checkPermission(auth, this.mActivity.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 算路到导航的执行代码
	 */
	private void routeplanToNavi(double latitude, double longitude, final Activity activity) {
		// Recorded before the checks, so the listener uses the activity that made the latest
		// request even if a toast stops planning.
		startActivity = activity;
		// Falls back to the given activity when the tracked one was destroyed, so the toasts below
		// have a context.
		if (mActivity == null) {
			mActivity = activity;
		}
		BNRoutePlanNode.CoordinateType coType = null;
		if (!hasInitSuccess) {
			Toast.makeText(this.mActivity, "还未初始化!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// On the first miss it requests READ_PHONE_STATE and returns; on later misses it shows
			// a toast and continues planning anyway.
			if (!hasCompletePhoneAuth()) {
				if (!hasRequestComAuth) {
					hasRequestComAuth = true;
					this.mActivity.requestPermissions(authComArr, authComRequestCode);
					return;
				} else {
					Toast.makeText(this.mActivity, "没有完备的权限!", Toast.LENGTH_SHORT).show();
				}
			}
		}
		// Both nodes use BD09LL, so the app's stored position and the target must be in that
		// coordinate system. BNRoutePlanNode takes longitude before latitude.
		coType = BNRoutePlanNode.CoordinateType.BD09LL;
		BNRoutePlanNode sNode = new BNRoutePlanNode(MyApplication.instance.getLongitude(), MyApplication.instance.getLatitude(), MyApplication.instance.getRoad(),
				null, coType);
		BNRoutePlanNode eNode = new BNRoutePlanNode(longitude, latitude, "志愿者所在地",
				null, coType);
		if (sNode != null && eNode != null) {
			List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
			list.add(sNode);
			list.add(eNode);
			// The start node is handed to the listener so that the guide screen receives it.
			BaiduNaviManager.getInstance().launchNavigator(activity, list, 1, true, new DemoRoutePlanListener((BNRoutePlanNode) sNode));
		}
	}

	public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

		private BNRoutePlanNode mBNRoutePlanNode = null;

		public DemoRoutePlanListener(BNRoutePlanNode node) {
			mBNRoutePlanNode = node;
		}

		@Override
		public void onJumpToNavigator() {
			// The SDK can call back after the requesting activity is gone; in that case nothing is
			// opened.
			if (startActivity == null) {
				return;
			}
			Intent intent = new Intent(startActivity, BNDemoGuideActivity.class);
			Bundle bundle = new Bundle();
			// Stored under ROUTE_PLAN_NODE, which the guide activity reads back.
			bundle.putSerializable(ROUTE_PLAN_NODE, (BNRoutePlanNode) mBNRoutePlanNode);
			intent.putExtras(bundle);
			startActivity.startActivity(intent);
		}

		@Override
		public void onRoutePlanFailed() {
			if (startActivity == null) {
				return;
			}
			Toast.makeText(startActivity, "算路失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 开启导航的工具类
	 */
	public void starNavi(double latitude, double longitude, Activity activity) {
		// LatLng takes latitude first, the reverse of the BNRoutePlanNode order above.
		LatLng startlatLng = new LatLng(MyApplication.instance.getLatitude(), MyApplication.instance.getLongitude());
		LatLng endData = new LatLng(latitude, longitude);
		// The distance is in metres. A target 50 m away shows the "too close" toast, and one 150 m
		// away goes on to route planning; exactly 100 also counts as too close.
		double measuretime = DistanceUtil.getDistance(startlatLng, endData);
		if (measuretime > 100) {
			routeplanToNavi(latitude, longitude, activity);
		} else {
			Toast.makeText(activity, "距离太近，无法导航", Toast.LENGTH_SHORT).show();
		}

	}

}
