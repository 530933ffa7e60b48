/*
 * Serializable value object for one group member: the member's user info, name, role, group id,
 * online flag and area. toString renders a one-line name card from the role and the user info.
 */
package com.belviro.hmt.vo;

import com.belviro.enums.EnumGroupMemberType;
import com.belviro.hmt.domain.UserInfo;

import java.io.Serializable;

/**
 * 群成员类
 *
 */
public class GroupMemberVo implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private UserInfo userInfo;
	private String userName;
	private EnumGroupMemberType memberType;
	private Integer groupId;
	private boolean online;
	private String area;

	public UserInfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public EnumGroupMemberType getMemberType() {
		return memberType;
	}
	public void setMemberType(EnumGroupMemberType memberType) {
		this.memberType = memberType;
	}
	public Integer getGroupId() {
		return groupId;
	}
	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}
	public boolean isOnline() {
		return online;
	}
	public void setOnline(boolean online) {
		this.online = online;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}

	@Override
	public String toString() {
		String businessCard ="";
		// memberType and userInfo must both be set first. A null memberType makes this switch
		// throw NullPointerException, and a null userInfo fails on getNickname. For a leader with
		// nickname A and userid 7, the result is 【群主】A（7）. A plain member gets no prefix.
		switch (memberType) {
		case GROUP_LEADE:
			businessCard = "【群主】"+userInfo.getNickname()+"（"+userInfo.getUserid()+"）";
			break;
		case GROUP_ADMINISTRATOR:
			businessCard ="【管理员】"+userInfo.getNickname()+"（"+userInfo.getUserid()+"）";
			break;
		case GROUP_MEMBER:
			businessCard ="" +userInfo.getNickname()+"（"+userInfo.getUserid()+"）";
			break;
		}
		return businessCard;
	}
}
