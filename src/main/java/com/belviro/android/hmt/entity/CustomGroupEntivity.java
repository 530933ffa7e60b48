package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 我的自建群（本地缓存）；userLimits 为 create、manager 或 join
 */
@Table(name = "CustomGroupEntivity")
public class CustomGroupEntivity {
	@Column(isId = true, name = "id")
	private int id;

	@Column(name = "userName")
	private String userName;
	@Column(name = "groupId")
	private Integer groupId;
	@Column(name = "groupName")
	private String groupName;
	@Column(name = "picURL")
	private String picURL;
	@Column(name = "groupType")
	private String groupType;
	@Column(name = "userLimits")
	private String userLimits;
	@Column(name = "brief")
	private String brief;//群简介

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

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getPicURL() {
		return picURL;
	}

	public void setPicURL(String picURL) {
		this.picURL = picURL;
	}

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public String getUserLimits() {
		return userLimits;
	}

	public void setUserLimits(String userLimits) {
		this.userLimits = userLimits;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}
}
