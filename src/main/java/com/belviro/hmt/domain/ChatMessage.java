package com.belviro.hmt.domain;

/**
 * @Description 私聊文字消息
 */
public class ChatMessage extends SuperPrivateMessage {

	private static final long serialVersionUID = 1L;

	/**
	 * 文字内容
	 */
	private String contend;

	public String getContend() {
		return contend;
	}

	public void setContend(String contend) {
		this.contend = contend;
	}

}
