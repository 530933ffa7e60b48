package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 私聊记录的索引表：每条私聊消息一行，按 subType 到对应的消息表（PrivateChatText、PrivateChatPic...）以 subId 取出。
 */
@Table(name = "PrivateChatEntity")
public class PrivateChatEntity extends ChatEntity {
	@Column(isId = true, name = "id")
	private int id;

	@Column(name = "friendName")
	private String friendName;//聊天对象的账号
	@Column(name = "position")
	private String position;

	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}
}
