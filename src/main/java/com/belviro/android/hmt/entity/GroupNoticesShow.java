/*
 * Holds display data for one row of a group-notice list: the notice id, a state code, two tip
 * lines, an avatar address and a nickname. It carries no xUtils annotations, so the ORM stores
 * none of it, and callers fill it through the setters.
 */
package com.belviro.android.hmt.entity;

public class GroupNoticesShow {

	private String noticeId;//公告的id
	/**
	 * The state is kept as a String, so comparisons must use digit strings such as "2", not ints;
	 * nothing here checks the value.
	 */
	private String state;//0正身，1删除，2有小红点（未读），3不显示小红点（已读）
	private String tipUp;//有人申请加群(同意 拒绝 加入群XXX的申请)
	private String tipDown;//申请加群(加入群XXXX，已拒绝)
	private String picUrl;//头像地址
	private String nickName;//昵称
	
	public GroupNoticesShow(){
		
	}

	public String getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTipUp() {
		return tipUp;
	}

	public void setTipUp(String tipUp) {
		this.tipUp = tipUp;
	}

	public String getTipDown() {
		return tipDown;
	}

	public void setTipDown(String tipDown) {
		this.tipDown = tipDown;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	
	
	
	
	
}
