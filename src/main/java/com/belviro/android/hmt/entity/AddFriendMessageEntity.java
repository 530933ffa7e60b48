package com.belviro.android.hmt.entity;

import java.util.Date;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 收到的加好友申请；disposeStatus 为 wait_for_dispose、agree 或 refuse
 */
@Table(name = "AddFriendMessageEntity")
public class AddFriendMessageEntity {
	@Column(isId = true, name = "id")
	private int id;

	@Column(name = "userId")
	private String userId;//当前用户
	@Column(name = "friendName")
	private String friendName;//申请人
	@Column(name = "nickName")
	private String nickName;
	@Column(name = "picUrl")
	private String picUrl;
	@Column(name = "date")
	private Date date;
	@Column(name = "readStatus")
	private String readStatus;
	@Column(name = "disposeStatus")
	private String disposeStatus;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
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

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(String readStatus) {
		this.readStatus = readStatus;
	}

	public String getDisposeStatus() {
		return disposeStatus;
	}

	public void setDisposeStatus(String disposeStatus) {
		this.disposeStatus = disposeStatus;
	}
}
