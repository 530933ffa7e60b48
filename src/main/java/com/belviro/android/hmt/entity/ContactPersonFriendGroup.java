package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 好友分组（本地缓存）
 */
@Table(name = "ContactPersonFriendGroup")
public class ContactPersonFriendGroup {
	@Column(isId = true, name = "id")
	private int id;

	@Column(name = "userName")
	private String userName;
	@Column(name = "groupId")
	private Integer groupId;
	@Column(name = "groupName")
	private String groupName;
	@Column(name = "sort")
	private Integer sort;
	@Column(name = "status")
	private String status;//EnumGroupStatus 的名字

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

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
