package com.belviro.android.hmt.entity;

import java.io.Serializable;
import java.util.Date;
import org.xutils.db.annotation.Column;

/**
 * 一条聊天记录的公共字段（私聊、群聊的索引表与各类消息表共用）；本类不是表，列由子类的表继承。
 * localNetMessageId 为服务器上的消息 id，发送成功前为 null。
 */
public class ChatEntity implements Serializable {
	@Column(name = "subId")
	private String subId;//消息的uuid，索引表与消息表以此关联
	@Column(name = "subType")
	private String subType;//消息类型 EnumLocalMessageType：TEXT、PIC、AUDIO、FILE、SHARE、REDPACKETS...
	@Column(name = "date")
	private Date date;
	@Column(name = "fromOrTo")
	private String fromOrTo;//MESSAGE_SEND 自己发 / MESSAGE_RECEIEVE 接收
	@Column(name = "userName")
	private String userName;//当前登录用户
	@Column(name = "messageType")
	private String messageType;//MESSAGE_PRIVATE、MESSAGE_AREA_GROUP、MESSAGE_CUSTOM_GROUP
	@Column(name = "localNetMessageId")
	private Integer localNetMessageId;
	@Column(name = "status")
	private String status;//EnumMessageStatus：已读、未读
	@Column(name = "markName")
	private String markName;
	@Column(name = "head_pic")
	private String head_pic;

	private static final long serialVersionUID = 1L;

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

	public String getFromOrTo() {
		return fromOrTo;
	}

	public void setFromOrTo(String fromOrTo) {
		this.fromOrTo = fromOrTo;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public Integer getLocalNetMessageId() {
		return localNetMessageId;
	}

	public void setLocalNetMessageId(Integer localNetMessageId) {
		this.localNetMessageId = localNetMessageId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMarkName() {
		return markName;
	}

	public void setMarkName(String markName) {
		this.markName = markName;
	}

	public String getHead_pic() {
		return head_pic;
	}

	public void setHead_pic(String head_pic) {
		this.head_pic = head_pic;
	}
}
