/*
 * Red-packet message extending SuperPrivateMessage with a packet id, an EnumPacketsType and a
 * mark. It holds the same three fields as RedPacketsGroupMessage but has a different parent.
 */
package com.belviro.hmt.domain;

import com.belviro.enums.EnumPacketsType;

/**
 * @Description 私聊红包消息
 */
public class RedPacketsPrivateMessage extends SuperPrivateMessage{

	private static final long serialVersionUID = 1L;

	/**
	 * 红包id
	 */
	private Integer pacektid;

	/**
	 * 红包类型群聊还是私聊红包
	 */
	private EnumPacketsType packettype;
	
	/**
	 * 区分是积分红包还是几分红包
	 */
	private String mark;
	
	

	/**
	 * The field is spelled pacektid, and the accessors expose it under that property name.
	 */
	public Integer getPacektid() {
		return pacektid;
	}

	public void setPacektid(Integer pacektid) {
		this.pacektid = pacektid;
	}

	public EnumPacketsType getPackettype() {
		return packettype;
	}

	public void setPackettype(EnumPacketsType packettype) {
		this.packettype = packettype;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	
	
	
}
