package com.belviro.hmt.vo;

import java.io.Serializable;

/**
 * 转发消息
 */
public class ForwardVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 旧消息id
	 */
	private Integer oldMessageId;

	/**
	 * 旧消息类型
	 */
	private String oldMessageType;

	/**
	 * 目标好友名或群id
	 */
	private String newForwardToken;

	/**
	 * 新消息类型
	 */
	private String newMessageType;

	public Integer getOldMessageId() {
		return oldMessageId;
	}

	public void setOldMessageId(Integer oldMessageId) {
		this.oldMessageId = oldMessageId;
	}

	public String getOldMessageType() {
		return oldMessageType;
	}

	public void setOldMessageType(String oldMessageType) {
		this.oldMessageType = oldMessageType;
	}

	public String getNewForwardToken() {
		return newForwardToken;
	}

	public void setNewForwardToken(String newForwardToken) {
		this.newForwardToken = newForwardToken;
	}

	public String getNewMessageType() {
		return newMessageType;
	}

	public void setNewMessageType(String newMessageType) {
		this.newMessageType = newMessageType;
	}

}
