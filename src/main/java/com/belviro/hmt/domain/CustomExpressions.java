package com.belviro.hmt.domain;

import java.io.Serializable;

/**
 * @Description 自定义表情
 */
public class CustomExpressions implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 主键
	 */
	private Integer id;

	/**
	 * 用户名
	 */
	private String username;

	/**
	 * 表情地址
	 */
	private String url;

	/**
	 * 收藏时间
	 */
	private String time;

	/**
	 * 上传的表情图片
	 */
	private byte[] bytes;

	/**
	 * 收藏的图片消息id
	 */
	private Integer messageId;

	/**
	 * 收藏的图片消息类型
	 */
	private String messageType;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public Integer getMessageId() {
		return messageId;
	}

	public void setMessageId(Integer messageId) {
		this.messageId = messageId;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

}
