package com.belviro.hmt.domain;

import com.belviro.hmt.vo.SuperMessage;

/**
 * @Description 私聊消息的父类
 */
public class SuperPrivateMessage extends SuperMessage {

	private static final long serialVersionUID = 1L;

	/**
	 * 私聊好友名（接收方）
	 */
	private String friendname;

	public String getFriendname() {
		return friendname;
	}

	public void setFriendname(String friendname) {
		this.friendname = friendname;
	}

}
