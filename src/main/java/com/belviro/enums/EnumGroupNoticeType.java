package com.belviro.enums;

/**
 * @Description 群通知消息类型
 */
public enum EnumGroupNoticeType {

	// 群解散通知
	DISMISS,
	// 自己退群
	EXIT,
	// 加入群通知 
	JOIN,
	// 踢人退群通知
	REMOVE,
	// 设置管理员
	SET_ADMINISTRATOR,
	// 撤销管理员
	REMOVE_ADMINISTRATOR,
	// 邀请成员加入
	INVITE
	

}
