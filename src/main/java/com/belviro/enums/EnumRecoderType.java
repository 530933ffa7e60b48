package com.belviro.enums;

/**
 * @Description 红包记录类型
 */
public enum EnumRecoderType {

	// 发出的红包
	SEND,
	// 收到的红包
	RECEVIE
}
