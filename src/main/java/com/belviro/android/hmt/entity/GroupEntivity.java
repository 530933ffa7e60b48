package com.belviro.android.hmt.entity;

import java.io.Serializable;

/**
 * 分享或转发的目标群；groupType 为 MESSAGE_AREA_GROUP 或 MESSAGE_CUSTOM_GROUP
 */
public class GroupEntivity implements Serializable {
	private String groupId;
	private String groupName;
	private String groupType;
	private String groupPic;

	private static final long serialVersionUID = 1L;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public String getGroupPic() {
		return groupPic;
	}

	public void setGroupPic(String groupPic) {
		this.groupPic = groupPic;
	}
}
