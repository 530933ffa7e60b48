/*
 * Stand-in for the Baidu navigation SDK's BaiduNaviManager (the SDK is not served here). init
 * reports a passed key check and success. A route launch plans nothing: with init done and at
 * least a start and an end node it tells the listener to jump to the app's own guide screen,
 * else that route planning failed (on the main thread).
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNaviManager {

	private static final BaiduNaviManager instance = new BaiduNaviManager();
	private static boolean inited;

	public interface NaviInitListener {
		void onAuthResult(int status, String msg);

		void initStart();

		void initSuccess();

		void initFailed();
	}

	public interface TTSPlayStateListener {
		void playEnd();

		void playStart();
	}

	public interface RoutePlanListener {
		void onJumpToNavigator();

		void onRoutePlanFailed();
	}

	public static BaiduNaviManager getInstance() {
		return instance;
	}

	public static boolean isNaviInited() {
		return inited;
	}

	public void init(Activity activity, String sdcardPath, String appFolderName, NaviInitListener listener,
			String ttsAppId, Handler ttsHandler, TTSPlayStateListener ttsListener) {
		listener.initStart();
		listener.onAuthResult(0, null);
		inited = true;
		listener.initSuccess();
	}

	public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference,
			boolean isGPSNav, final RoutePlanListener listener) {
		final boolean planned = inited && nodes != null && nodes.size() >= 2;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (planned) {
					listener.onJumpToNavigator();
				} else {
					listener.onRoutePlanFailed();
				}
			}
		});
		return planned;
	}
}
