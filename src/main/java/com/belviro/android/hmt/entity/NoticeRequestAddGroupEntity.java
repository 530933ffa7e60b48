package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 加群申请通知的详情，以 noticeId 关联 CustomGroupNotice；state 为 wait_for_dispose 时待处理
 */
@Table(name = "NoticeRequestAddGroupEntity")
public class NoticeRequestAddGroupEntity {
	@Column(isId = true, name = "id")
	private int id;

	@Column(name = "userName")
	private String userName;
	@Column(name = "noticeId")
	private String noticeId;//与 CustomGroupNotice 的 noticeId 相同
	@Column(name = "groupName")
	private String groupName;
	@Column(name = "picUrl")
	private String picUrl;//群头像
	@Column(name = "groupId")
	private Integer groupId;
	@Column(name = "friendName")
	private String friendName;//申请入群的人
	@Column(name = "requestor")
	private String requestor;
	@Column(name = "state")
	private String state;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public Integer getGroupId() {
		return groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public String getRequestor() {
		return requestor;
	}

	public void setRequestor(String requestor) {
		this.requestor = requestor;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
