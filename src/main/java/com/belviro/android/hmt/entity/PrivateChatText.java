package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 私聊文字消息
 */
@Table(name = "PrivateChatTextHistroy")
public class PrivateChatText extends PrivateChatEntity {
	@Column(isId = true, name = "id")
	private int id;

	@Column(name = "content")
	private String content;
	@Column(name = "isSendOk")
	private String isSendOk;//发送中 , 发送成功 , 发送失败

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
