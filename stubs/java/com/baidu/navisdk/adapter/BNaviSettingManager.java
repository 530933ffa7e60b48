/*
 * Stand-in for the Baidu navigation SDK's settings (the SDK is not served here). There is no
 * navigation engine to configure, so the settings do nothing.
 */
package com.baidu.navisdk.adapter;

import android.os.Bundle;

public class BNaviSettingManager {

	public static void setShowTotalRoadConditionBar(int mode) {
	}

	public static void setVoiceMode(int mode) {
	}

	public static void setRealRoadCondition(int mode) {
	}

	public static void setNaviSdkParam(Bundle params) {
	}
}
