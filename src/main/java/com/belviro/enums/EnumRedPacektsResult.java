package com.belviro.enums;

/**
 * @Description 红包操作结果
 */
public enum EnumRedPacektsResult {

	// 成功
	SUCCESS,
	// 余额不足
	NOT_ENOUGH_MONEY,
	// 不是代理
	NOT_AGENT,
	// 已领取过
	PACKETS_HAS_RECEIVED,
	// 已领完
	PACKETS_HAS_OVER,
	// 已过期
	PACKETS_HAS_TIMEOUT,
	// 口令不对
	ANSWER_NOT_RIGHT
}
