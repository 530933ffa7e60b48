package com.belviro.enums;

/**
 * @Description 消息状态
 */
public enum EnumMessageStatus {

	// 已读
	HAS_READ,
	// 未读
	NOT_READ
}
