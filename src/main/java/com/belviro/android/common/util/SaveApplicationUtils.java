package com.belviro.android.common.util;

import android.os.Bundle;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.User;
import com.belviro.hmt.domain.UserInfo;

/**
 * 聊天界面被系统回收后重建时，恢复登录状态（IM 用户、单点登录用户和 ticket）
 */
public class SaveApplicationUtils {

	public static void saveBundle(Bundle outState) {
		outState.putSerializable("app_hmtUser", MyApplication.instance.hmtUser);
		outState.putSerializable("app_currentUser", MyApplication.instance.getCurrentUser());
		outState.putString("app_ticketKey", MyApplication.instance.getTicketKey());
	}

	/**
	 * 进程仍在、状态未丢时不覆盖
	 */
	public static void getBundle(Bundle savedInstanceState) {
		if (MyApplication.instance.hmtUser == null) {
			MyApplication.instance.hmtUser = (UserInfo) savedInstanceState.getSerializable("app_hmtUser");
			MyApplication.instance.setCurrentUser((User) savedInstanceState.getSerializable("app_currentUser"));
			MyApplication.instance.setTicketKey(savedInstanceState.getString("app_ticketKey"));
		}
	}
}
