package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 本地缓存的同事（搜索用）
 */
@Table(name = "HMColleague")
public class HMColleague {
	@Column(isId = true, name = "id")
	private int id;

	@Column(name = "userName")
	private String userName;//当前用户
	@Column(name = "userId")
	private String userId;
	@Column(name = "nickName")
	private String nickName;
	@Column(name = "picUrl")
	private String picUrl;
	@Column(name = "motto")
	private String motto;
	@Column(name = "area")
	private String area;
	@Column(name = "isFriend")
	private Boolean isFriend;
	@Column(name = "isOnline")
	private Boolean isOnline;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getMotto() {
		return motto;
	}

	public void setMotto(String motto) {
		this.motto = motto;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public Boolean getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(Boolean isFriend) {
		this.isFriend = isFriend;
	}

	public Boolean getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(Boolean isOnline) {
		this.isOnline = isOnline;
	}
}
