package com.belviro.enums;

/**
 * @Description 客户端类型，服务端推送的Call按此找到客户端处理器所在的包
 */
public enum EnumClient {

	// 安卓客户端
	ANDRIOD("com.belviro.android.hmt.network.");

	private final String clientClassPath;

	private EnumClient(String clientClassPath) {
		this.clientClassPath = clientClassPath;
	}

	public String getClientClassPath() {
		return clientClassPath;
	}
}
