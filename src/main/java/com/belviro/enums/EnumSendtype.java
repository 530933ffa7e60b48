package com.belviro.enums;

/**
 * @Description 红包发送对象
 */
public enum EnumSendtype {

	// 私聊发给好友
	SELF_SEND,
	// 大区群
	GROUP_SEND,
	// 自定义群
	CUSTOM_GROUP_SEND
}
