package com.belviro.client;

import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.tools.Client;

/**
 * 心跳线程：每隔heartbeatTime毫秒向服务端发送一次心跳
 */
public class HeartbeatHandler implements Runnable {

	private long heartbeatTime;
	private EnumClient enumClient;
	private volatile String ticketKey;
	private volatile boolean running = true;

	public HeartbeatHandler(long heartbeatTime, EnumClient enumClient, String ticketKey) {
		this.heartbeatTime = heartbeatTime;
		this.enumClient = enumClient;
		this.ticketKey = ticketKey;
	}

	@Override
	public void run() {
		while (running) {
			try {
				Thread.sleep(heartbeatTime);
			} catch (InterruptedException e) {
				return;
			}
			if (running) {
				Call call = new Call(enumClient, "HeartBeatAction", "beat", new Class<?>[] {}, new Object[] {}, ticketKey);
				Client.INSTANCE.writeObject(call, false);
			}
		}
	}

	public void stop() {
		running = false;
	}

	public void setTicketKey(String ticketKey) {
		this.ticketKey = ticketKey;
	}
}
