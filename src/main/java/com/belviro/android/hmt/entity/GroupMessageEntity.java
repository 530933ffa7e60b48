package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 群聊（地区群、自建群）在会话列表中的一行；subType 区分两种群，同一 groupId 的两种群是两个会话。
 */
@Table(name = "GroupMessageEntity")
public class GroupMessageEntity extends BaseMessageEntity {
	@Column(isId = true, name = "id")
	private int id;

	@Column(name = "groupId")
	private String groupId;
	@Column(name = "groupName")
	private String groupName;
	@Column(name = "headPic")
	private String headPic;//自建群的群头像

	/**
	 * 同一个群（groupId 与群的类型都相同）即为同一会话
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		GroupMessageEntity that = (GroupMessageEntity) o;
		return groupId != null && groupId.equals(that.groupId)
				&& (getSubType() == null ? that.getSubType() == null : getSubType().equals(that.getSubType()));
	}

	@Override
	public int hashCode() {
		int result = groupId != null ? groupId.hashCode() : 0;
		result = 31 * result + (getSubType() != null ? getSubType().hashCode() : 0);
		return result;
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

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}
}
