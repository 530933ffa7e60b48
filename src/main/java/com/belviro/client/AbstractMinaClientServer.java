package com.belviro.client;

import com.belviro.domain.Call;

/**
 * Mina客户端连接：在线程中运行，向服务端写Call
 */
public abstract class AbstractMinaClientServer implements Runnable {

	public abstract void write(Call call);

	public abstract void stop();

	public abstract void setSelfExit(boolean isSelfExit);

	public abstract boolean isSelfExit();

	/**
	 * 断线重连等待的锁对象，notifyAll 唤醒重连
	 */
	public abstract Object getSysObj();
}
