/*
 * Group notification message built on SuperMessage, holding the group's id, name and head picture,
 * a member name, an operator name, and an EnumGroupNoticeType naming the event. It holds only
 * values with plain getters and setters and does no checks, so any field can stay null.
 */
package com.belviro.hmt.domain;

import com.belviro.enums.EnumGroupNoticeType;
import com.belviro.hmt.vo.SuperMessage;

/**
 * @Description 群通知 
 */
public class GroupNotice extends SuperMessage{

	private static final long serialVersionUID = 1L;

	/**
	 * 群头像
	 */
	private String groupHeadPic;

	/**
	 * 群昵称
	 */
	private String groupName;

	/**
	 * 成员名
	 */
	private String membername;
	
	/**
	 * 操作人
	 */
	private String dealname;

	/**
	 * 群聊id
	 */
	private Integer groupid;
	
	/**
	 * 通知消息类型
	 */
	private EnumGroupNoticeType noticeType;

	public String getGroupHeadPic() {
		return groupHeadPic;
	}

	public void setGroupHeadPic(String groupHeadPic) {
		this.groupHeadPic = groupHeadPic;
	}

	public String getGroupName() {
		return groupName;
	}

	/**
	 * The parameter is spelled groupname, but it writes the groupName field, so the bean property
	 * is still groupName, matching the getter.
	 */
	public void setGroupName(String groupname) {
		this.groupName = groupname;
	}

	public String getMembername() {
		return membername;
	}

	public void setMembername(String membername) {
		this.membername = membername;
	}

	public String getDealname() {
		return dealname;
	}

	public void setDealname(String dealname) {
		this.dealname = dealname;
	}

	/**
	 * Returns a boxed Integer that stays null until set; unboxing it to int before then throws
	 * NullPointerException.
	 */
	public Integer getGroupid() {
		return groupid;
	}

	public void setGroupid(Integer groupid) {
		this.groupid = groupid;
	}

	public EnumGroupNoticeType getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(EnumGroupNoticeType noticeType) {
		this.noticeType = noticeType;
	}

	
}
