package com.belviro.hmt.domain;

import com.belviro.hmt.vo.SuperMessage;

/**
 * @Description 添加好友验证消息
 */
public class AddFriendMessage extends SuperMessage {

	private static final long serialVersionUID = 1L;

	/**
	 * 好友名
	 */
	private String friendname;

	/**
	 * 好友备注
	 */
	private String friendmarkname;

	/**
	 * 好友资料
	 */
	private UserInfo friendInfo;

	/**
	 * 好友分组id
	 */
	private Integer groupid;

	/**
	 * 好友是否在线
	 */
	private boolean friendOnline;

	public String getFriendname() {
		return friendname;
	}

	public void setFriendname(String friendname) {
		this.friendname = friendname;
	}

	public String getFriendmarkname() {
		return friendmarkname;
	}

	public void setFriendmarkname(String friendmarkname) {
		this.friendmarkname = friendmarkname;
	}

	public UserInfo getFriendInfo() {
		return friendInfo;
	}

	public void setFriendInfo(UserInfo friendInfo) {
		this.friendInfo = friendInfo;
	}

	public Integer getGroupid() {
		return groupid;
	}

	public void setGroupid(Integer groupid) {
		this.groupid = groupid;
	}

	public boolean isFriendOnline() {
		return friendOnline;
	}

	public void setFriendOnline(boolean friendOnline) {
		this.friendOnline = friendOnline;
	}

}
