package com.belviro.android.hmt.entity;

import java.util.Date;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 一条群通知（每种通知的详情在各自的 Notice*Entity 表里，以 noticeId 关联）
 */
@Table(name = "CustomGroupNotice")
public class CustomGroupNotice {
	@Column(isId = true, name = "id")
	private int id;

	@Column(name = "userName")
	private String userName;
	@Column(name = "noticeId")
	private String noticeId;
	@Column(name = "groupId")
	private Integer groupId;
	@Column(name = "groupName")
	private String groupName;
	@Column(name = "date")
	private Date date;
	@Column(name = "dealName")
	private String dealName;//处理人
	@Column(name = "memberName")
	private String memberName;//相关成员
	@Column(name = "noticeType")
	private String noticeType;//EnumGroupNoticeType 的名字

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

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getDealName() {
		return dealName;
	}

	public void setDealName(String dealName) {
		this.dealName = dealName;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(String noticeType) {
		this.noticeType = noticeType;
	}
}
