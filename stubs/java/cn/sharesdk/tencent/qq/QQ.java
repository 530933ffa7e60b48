/*
 * Stand-in for ShareSDK's QQ platform (ShareSDK is not served here); see Platform.
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

	public static final String NAME = "QQ";
}
