package com.belviro.hmt.service;

/**
 * 对connect的操作
 *
 */
public interface SuperConnectProcessor {

	/**
	 * 登录，连接成功后通知
	 */
	void connectAction();
	
	/**
	 * 登录异常
	 */
	void loginException();
}
