package com.belviro.enums;

/**
 * @Description 红包类型
 */
public enum EnumPacketsType {

	// 普通红包
	RED_PACKETS_NORMAL,
	// 拼手气红包
	RED_PACKETS_FOR_LUCKY,
	// 口令红包
	RED_PACKETS_PASSWORD,
	// 趣味红包
	RED_PACKETS_FOR_FAN
}
