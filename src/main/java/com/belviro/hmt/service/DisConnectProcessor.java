package com.belviro.hmt.service;

/**
 * 断线与重连时的界面操作
 */
public interface DisConnectProcessor extends SuperConnectProcessor {

	/**
	 * 断线时更新界面
	 */
	void disconnectUI();

	/**
	 * 重连成功时更新界面
	 */
	void sucessConnectUI();

	/**
	 * 重连过程的提示
	 */
	void tipsUpdate(String tips);
}
