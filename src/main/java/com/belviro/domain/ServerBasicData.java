package com.belviro.domain;

import com.belviro.enums.EnumClient;

/**
 * IM服务器的连接信息
 */
public class ServerBasicData {

	private EnumClient enumClient;
	private String address;
	private Integer port;
	private String ticketKey;
	private boolean synchronizedLogin;

	public ServerBasicData(EnumClient enumClient, String address, Integer port, String ticketKey,
			boolean synchronizedLogin) {
		this.enumClient = enumClient;
		this.address = address;
		this.port = port;
		this.ticketKey = ticketKey;
		this.synchronizedLogin = synchronizedLogin;
	}

	public EnumClient getEnumClient() {
		return enumClient;
	}

	public String getAddress() {
		return address;
	}

	public Integer getPort() {
		return port;
	}

	public String getTicketKey() {
		return ticketKey;
	}

	public boolean isSynchronizedLogin() {
		return synchronizedLogin;
	}
}
