package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 群聊记录的索引表：每条群消息一行，按 subType 到对应的消息表（GroupChatText、GroupChatPic...）以 subId 取出。
 */
@Table(name = "GroupChatEntity")
public class GroupChatEntity extends ChatEntity {
	@Column(isId = true, name = "id")
	private int id;

	@Column(name = "groupId")
	private String groupId;
	@Column(name = "groupName")
	private String groupName;
	@Column(name = "groupHeadPic")
	private String groupHeadPic;//自建群的群头像
	@Column(name = "memberName")
	private String memberName;//发消息的群成员账号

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

	public String getGroupHeadPic() {
		return groupHeadPic;
	}

	public void setGroupHeadPic(String groupHeadPic) {
		this.groupHeadPic = groupHeadPic;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
}
