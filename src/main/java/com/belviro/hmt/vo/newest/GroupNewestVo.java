package com.belviro.hmt.vo.newest;

import com.belviro.enums.EnumGroupType;
import com.belviro.enums.EnumNewestType;

/**
 * 群聊最新消息
 */
public class GroupNewestVo extends NewestVo {

	private static final long serialVersionUID = 1L;

	/**
	 * 群id
	 */
	private String groupId;

	/**
	 * 群名
	 */
	private String groupName;

	/**
	 * 区域群或自建群
	 */
	private EnumGroupType groupType;

	/**
	 * Always starts as GROUP.
	 */
	public GroupNewestVo() {
		this.setNewestType(EnumNewestType.GROUP);
	}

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

	public EnumGroupType getGroupType() {
		return groupType;
	}

	public void setGroupType(EnumGroupType groupType) {
		this.groupType = groupType;
	}

}
