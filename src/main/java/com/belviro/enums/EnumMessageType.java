package com.belviro.enums;

/**
 * @Description 消息类型
 */
public enum EnumMessageType {

	// 普通聊天消息
	PRIVATE_CHAT,
	// 普通群聊消息
	GROUP_CHAT,
	// 系统消息，如被踢、强制下线等等
	SYSTEM,
	// 请求加好友
	REQUEST_FRIEND,
	// 同意加好友
	ACCEPT_FRIEND,
	// 正在输入
	INPUTING,
	// 大区群聊消息
	AREA_GROUP_CHAT,
	/**
	 * Inserting a constant here shifts the ordinal of every later constant, which matters wherever
	 * ordinals are stored or compared.
	 */
	RECEIVER_REGISTER,
	RECEIVER_TO_SENDER,
	// 私聊红包
	RED_PACEKTS,
	// 自定义群聊红包
	CUSTOM_GROUP_RED_PACEKTS,
	// 大区群聊红包
	AREA_GROUP_RED_PACEKTS,
	// 红包接受成功提醒红包发送人RED_PACEKTS
	PACEKTS_SELF_RECEIVE_SUCESS,
	// 红包被其他人接受，提醒其他人RED_PACEKTS
	PACEKTS_OHTER_RECEIVE_SUCESS,
	// 退还通知
	REFUND_NOTICE,
	// 发送图片
	SEND_PIC,
	// 发送群图片
	SEND_CUSTOM_GROUP_PIC,
	// 发送大区群图片
	SEND_AREA_GROUP_PIC,
	// 群通知
	GROUP_NOICE,
	// 语音信息
	SEND_VOICE_MESSAGE,
	// 群语音信息
	SEND_CUSTOM_GROUP_VOICE,
	// 大区群语音信息
	SEND_AREA_GROUP_VOICE,
	// 私聊发送文件
	SEND_PRIVATE_FILE,
	// 聊天发送文件接收
	RECEVICE_PRIVATE_FILE_SUCESS,
	// 群聊发送文件
	SEND_CUSTOM_GROUP_FILE,
	// 区域群聊发送文件
	SEND_AREA_GROUP_FILE,
	// 分享消息
	SEND_PRIVATE_SHARE,
	// 群分享消息
	SEND_CUSTOM_GROUP_SHARE,
	// 区域群分享消息
	SEND_AREA_GROUP_SHARE
	

}
