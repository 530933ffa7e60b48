/*
 * Stand-in for ShareSDK's WeChat platform (ShareSDK is not served here); see Platform. Its share
 * error is a WechatClientNotExistException, the name the app's share listeners check for.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	@Override
	protected Throwable clientMissing() {
		return new WechatClientNotExistException();
	}

	/** The WeChat client is not installed. */
	public static class WechatClientNotExistException extends Exception {
	}
}
