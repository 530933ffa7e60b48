package com.belviro.hmt.domain;

/**
 * @Description 群聊文字消息
 */
public class GroupMessage extends SuperGroupMessage {

	private static final long serialVersionUID = 1L;

	/**
	 * 文字内容
	 */
	private String contend;

	/**
	 * 标题
	 */
	private String title;

	public String getContend() {
		return contend;
	}

	public void setContend(String contend) {
		this.contend = contend;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
