package com.belviro.hmt.domain;

import com.belviro.enums.EnumPacketsType;

/**
 * @Description 口令红包
 */
public class PasswordRedPackets extends RedPackets {

	private static final long serialVersionUID = 1L;

	/**
	 * 口令
	 */
	private String password;

	/**
	 * Always starts as RED_PACKETS_PASSWORD.
	 */
	public PasswordRedPackets() {
		this.setPackettype(EnumPacketsType.RED_PACKETS_PASSWORD);
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
