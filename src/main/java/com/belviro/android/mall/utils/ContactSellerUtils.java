package com.belviro.android.mall.utils;

import android.app.Activity;

/**
 * 联系卖家：fromActivity 为发起联系的界面，服务器找到卖家（FriendProcessor.jumpToFriend）后由它打开私聊，随即清空
 */
public class ContactSellerUtils {

	public static Activity fromActivity;
}
