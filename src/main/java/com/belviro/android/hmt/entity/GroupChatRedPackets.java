package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 群聊红包消息
 */
@Table(name = "GroupChatRedPacketsHistroy")
public class GroupChatRedPackets extends GroupChatEntity {
	@Column(isId = true, name = "id")
	private int id;

	@Column(name = "content")
	private String content;
	@Column(name = "RED_PAPPER_ID")
	private Integer RED_PAPPER_ID;
	@Column(name = "RED_PAPPER_TYPE")
	private String RED_PAPPER_TYPE;//EnumPacketsType

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getRED_PAPPER_ID() {
		return RED_PAPPER_ID;
	}

	public void setRED_PAPPER_ID(Integer RED_PAPPER_ID) {
		this.RED_PAPPER_ID = RED_PAPPER_ID;
	}

	public String getRED_PAPPER_TYPE() {
		return RED_PAPPER_TYPE;
	}

	public void setRED_PAPPER_TYPE(String RED_PAPPER_TYPE) {
		this.RED_PAPPER_TYPE = RED_PAPPER_TYPE;
	}
}
