package com.belviro.android.hmt.entity;

import java.util.Date;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 离线群聊中服务器未一次发下的消息：最后收到那条的服务器 id 与余下条数
 */
@Table(name = "GroupMessageId")
public class GroupMessageId {
	@Column(isId = true, name = "id")
	private int id;

	@Column(name = "userName")
	private String userName;
	@Column(name = "groupId")
	private String groupId;
	@Column(name = "netMessageId")
	private Integer netMessageId;
	@Column(name = "count")
	private int count;
	@Column(name = "date")
	private Date date;
	@Column(name = "isFirst")
	private boolean isFirst;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public Integer getNetMessageId() {
		return netMessageId;
	}

	public void setNetMessageId(Integer netMessageId) {
		this.netMessageId = netMessageId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public boolean isFirst() {
		return isFirst;
	}

	public void setIsFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}
}
