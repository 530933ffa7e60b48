package com.belviro.hmt.service;

/**
 * 重连时的操作
 */
public interface ConnectProcessor {

	/**
	 * 连接出错时提示
	 */
	void showError(String message, int code);

	/**
	 * 断线时更新
	 */
	void disConnectUpdate();
}
