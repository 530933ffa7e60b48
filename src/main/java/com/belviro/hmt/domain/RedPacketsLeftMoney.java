/*
 * Serializable record of a red packet's remaining balance: its id, the holder's username, the
 * packet id and type, the amount left and a creation time. It only holds values and does no
 * checks.
 */
package com.belviro.hmt.domain;

import com.belviro.enums.EnumPacketsType;

import java.io.Serializable;
import java.util.Date;

/**
 * @Description 剩余红包金额，数据表
 */
public class RedPacketsLeftMoney implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * 主键
	 */
	private Integer id;
	
	/**
	 * 红包持有人用户名
	 */
	private String username;
	

	/**
	 * 红包id
	 */
	private Integer packetid;
	
	/**
	 * 红包类型
	 */
	private EnumPacketsType pakcettype;
	
	/**
	 * 剩余金额
	 */
	private Double leftmoney;
	
	/**
	 * 生成时间
	 */
	private Date time;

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

	public Integer getPacketid() {
		return packetid;
	}

	public void setPacketid(Integer packetid) {
		this.packetid = packetid;
	}

	/**
	 * The spelling pakcettype differs from the packettype used in the message classes, so the bean
	 * property names do not match across them.
	 */
	public EnumPacketsType getPakcettype() {
		return pakcettype;
	}

	public void setPakcettype(EnumPacketsType pakcettype) {
		this.pakcettype = pakcettype;
	}

	/**
	 * A boxed Double can be null, and binary floating point stores many decimal amounts inexactly;
	 * for example, 0.1 + 0.2 gives 0.30000000000000004.
	 */
	public Double getLeftmoney() {
		return leftmoney;
	}

	public void setLeftmoney(Double leftmoney) {
		this.leftmoney = leftmoney;
	}

	/**
	 * Returns the stored Date object itself, so a caller who changes it also changes this record.
	 */
	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}
	

	
}
