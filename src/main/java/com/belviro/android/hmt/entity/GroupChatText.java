/*
 * Stores one group chat text message in the xUtils table GroupChatTextHistroy, adding the message
 * content and a send-state string to the fields of GroupChatEntity.
 */
package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "GroupChatTextHistroy")
public class GroupChatText extends GroupChatEntity {
	
	@Column(isId = true, name = "id")
	private int id;
	
	@Column(name = "content")
	private String content;
	//发送中 , 发送成功 , 发送失败
	@Column(name = "isSendOk")
	private String isSendOk;
	
	
	/**
	 * The send state is a plain String rather than EnumLocalMessageType, so any value is stored
	 * exactly as given.
	 */
	public GroupChatText() {
	}


	public String getContent() {
		return content;
	}


	public void setContent(String content) {
		this.content = content;
	}


	public String getIsSendOk() {
		return isSendOk;
	}


	public void setIsSendOk(String isSendOk) {
		this.isSendOk = isSendOk;
	}
	
	
	
}
