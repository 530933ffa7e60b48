package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 被取消管理员通知的详情，以 noticeId 关联 CustomGroupNotice
 */
@Table(name = "NoticeDeletManagerEntivity")
public class NoticeDeletManagerEntivity {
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
}
