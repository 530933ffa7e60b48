package com.belviro.hmt.domain;

import com.belviro.enums.EnumPacketsType;

/**
 * @Description 普通红包
 */
public class NormalRedPackets extends RedPackets {

	private static final long serialVersionUID = 1L;

	/**
	 * Always starts as RED_PACKETS_NORMAL.
	 */
	public NormalRedPackets() {
		this.setPackettype(EnumPacketsType.RED_PACKETS_NORMAL);
	}

}
