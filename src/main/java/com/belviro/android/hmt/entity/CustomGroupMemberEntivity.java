package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 自建群的成员（本地缓存）
 */
@Table(name = "CustomGroupMemberEntivity")
public class CustomGroupMemberEntivity {
	@Column(isId = true, name = "id")
	private int id;

	@Column(name = "userName")
	private String userName;
	@Column(name = "groupId")
	private Integer groupId;
	@Column(name = "groupMemName")
	private String groupMemName;//成员账号
	@Column(name = "groupMemNickName")
	private String groupMemNickName;
	@Column(name = "groupMemberType")
	private String groupMemberType;//EnumGroupMemberType 的名字
	@Column(name = "picURL")
	private String picURL;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Integer getGroupId() {
		return groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public String getGroupMemName() {
		return groupMemName;
	}

	public void setGroupMemName(String groupMemName) {
		this.groupMemName = groupMemName;
	}

	public String getGroupMemNickName() {
		return groupMemNickName;
	}

	public void setGroupMemNickName(String groupMemNickName) {
		this.groupMemNickName = groupMemNickName;
	}

	public String getGroupMemberType() {
		return groupMemberType;
	}

	public void setGroupMemberType(String groupMemberType) {
		this.groupMemberType = groupMemberType;
	}

	public String getPicURL() {
		return picURL;
	}

	public void setPicURL(String picURL) {
		this.picURL = picURL;
	}
}
