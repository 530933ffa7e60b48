package com.belviro.android.hmt.entity;

import com.belviro.hmt.vo.SeletedEntity;
import java.util.Date;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 会话列表的一行。本表只作索引：每个会话在自己的表（PrivateMessageEntity、GroupMessageEntity、
 * 各通知表）里有一行，并在本表里有一行相同 subId、subType 的记录，列表按本表的 date 排序后再按 subType 到各表取出。
 * count 为未读条数，content 为最后一条消息的预览。
 */
@Table(name = "BaseMessageEntity")
public class BaseMessageEntity extends SeletedEntity {
	@Column(isId = true, name = "id")
	private int id;

	@Column(name = "userName")
	private String userName;//当前登录用户
	@Column(name = "subId")
	private String subId;//与会话所在表的行对应
	@Column(name = "subType")
	private String subType;//MESSAGE_PRIVATE、MESSAGE_AREA_GROUP、MESSAGE_CUSTOM_GROUP 或 EnumNewestType 的通知类型
	@Column(name = "date")
	private Date date;
	@Column(name = "count")
	private int count;
	@Column(name = "content")
	private String content;

	/**
	 * 是否处于多选状态（分享选择会话时），不存库
	 */
	private boolean multiple;

	public boolean isMultiple() {
		return multiple;
	}

	public void setIsMultiple(boolean multiple) {
		this.multiple = multiple;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSubId() {
		return subId;
	}

	public void setSubId(String subId) {
		this.subId = subId;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
