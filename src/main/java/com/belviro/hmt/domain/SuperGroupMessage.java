package com.belviro.hmt.domain;

import com.belviro.hmt.vo.SuperMessage;

/**
 * @Description 群聊消息的父类（自建群和区域群）
 */
public class SuperGroupMessage extends SuperMessage {

	private static final long serialVersionUID = 1L;

	/**
	 * 群id（区域群为区域layer）
	 */
	private String groupid;

	/**
	 * 群名
	 */
	private String groupName;

	/**
	 * 群头像
	 */
	private String groupHeadPic;

	/**
	 * 消息所属区域/群组
	 */
	private String area;

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupHeadPic() {
		return groupHeadPic;
	}

	public void setGroupHeadPic(String groupHeadPic) {
		this.groupHeadPic = groupHeadPic;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

}
