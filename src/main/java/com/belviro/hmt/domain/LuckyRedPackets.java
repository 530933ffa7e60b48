package com.belviro.hmt.domain;

import com.belviro.enums.EnumPacketsType;

/**
 * @Description 拼手气红包
 */
public class LuckyRedPackets extends RedPackets {

	private static final long serialVersionUID = 1L;

	/**
	 * 总金额
	 */
	private Double totalmoney;

	/**
	 * Always starts as RED_PACKETS_FOR_LUCKY.
	 */
	public LuckyRedPackets() {
		this.setPackettype(EnumPacketsType.RED_PACKETS_FOR_LUCKY);
	}

	public Double getTotalmoney() {
		return totalmoney;
	}

	public void setTotalmoney(Double totalmoney) {
		this.totalmoney = totalmoney;
	}

}
