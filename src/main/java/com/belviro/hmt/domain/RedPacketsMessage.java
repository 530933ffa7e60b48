/*
 * Red-packet message on SuperMessage that holds a packet id, an EnumPacketsType and a mark, plus a
 * friend name, a group area and area name, and an EnumSendtype. These fields are independent, and
 * nothing enforces which of them must be filled for a given packet.
 */
package com.belviro.hmt.domain;

import com.belviro.enums.EnumPacketsType;
import com.belviro.enums.EnumSendtype;
import com.belviro.hmt.vo.SuperMessage;

/**
 * @Description 红包消息
 */
public class RedPacketsMessage extends SuperMessage{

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
	 * 私聊好友名
	 */
	private String friendname;
	/**
	 * 红包归属区域群组 名
	 */
	private String grouparea;
	/**
	 * 红包归属大区名字
	 */
	private String groupareaname;
	
	/**
	 * 发红包的群聊/私聊（积分类型，区别平台发红包）
	 */
	private EnumSendtype sendtype;
	
	

	/**
	 * The getter name getPacektid gives the bean property name pacektid, the same as in the group
	 * and private red-packet classes.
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

	public EnumSendtype getSendtype() {
		return sendtype;
	}

	public void setSendtype(EnumSendtype sendtype) {
		this.sendtype = sendtype;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	/**
	 * grouparea and groupareaname are set separately; nothing keeps them consistent, so a caller
	 * must set both when both are used.
	 */
	public String getGrouparea() {
		return grouparea;
	}

	public void setGrouparea(String grouparea) {
		this.grouparea = grouparea;
	}

	public String getGroupareaname() {
		return groupareaname;
	}

	public void setGroupareaname(String groupareaname) {
		this.groupareaname = groupareaname;
	}

	/**
	 * Stays null unless set; no other field is derived from it.
	 */
	public String getFriendname() {
		return friendname;
	}

	public void setFriendname(String friendname) {
		this.friendname = friendname;
	}
	
}
