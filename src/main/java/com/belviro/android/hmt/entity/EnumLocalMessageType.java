package com.belviro.android.hmt.entity;

/**
 * Kinds, directions and states share one enum. Each field should take constants from its own group
 * only.
 */
public enum EnumLocalMessageType {//消息的类型、方向与状态
	MESSAGE_PRIVATE(),//私聊
	MESSAGE_AREA_GROUP(),//地区群
	MESSAGE_CUSTOM_GROUP(),//自定义群
	TEXT(),//文本
	PIC(),//图片
	REDPACKETS(),//红包
	FILE(),//文件
	MESSAGE_SEND(),//自己发
	MESSAGE_RECEIEVE(),//接收
	RECEIEVE_PAPPER(),//红包接收
	RECEIEVE_FILE(),//文件接收
	IS_SEND_LOADING(),//正在发送
	IS_SEND_SUCCESS(),//发送成功
	IS_SEND_FAILURE(),//发送失败
	PACEKTS_RECEIVE_SUCESS(),//领取成功
	AUDIO(),//语音
	SHARE()//分享类型
}
