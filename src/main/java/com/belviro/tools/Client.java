/*
 * Process-wide singleton that owns the connection to a server. It builds a MINA client server from
 * serverBasicData and the login listener, and runs it and a heartbeat handler on its thread pool.
 * The isConnecting flag is set only from outside. It gates every write and ends the reconnect loop
 * in startReconnect, which wakes the current server's sync object every three seconds. The connect
 * and disconnect processors receive UI callbacks when the link drops. Server data and the login
 * listener must be set before a client server is created.
 */
package com.belviro.tools;

import com.belviro.client.AbstractMinaClientServer;
import com.belviro.client.AutoReconnectionMinaClientServer;
import com.belviro.client.HeartbeatHandler;
import com.belviro.client.MinaClientServer;
import com.belviro.domain.Call;
import com.belviro.domain.ServerBasicData;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.hmt.service.ConnectProcessor;
import com.belviro.hmt.service.DisConnectProcessor;
import com.belviro.hmt.service.LoginProcessor;
import com.belviro.hmt.service.Processor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Client {
	/**
	 * The single shared instance, taken from the holder class; the constructor is private.
	 */
	public static Client INSTANCE = LazyHolder.INSTANCE;

	static final int ADD_FRIEND = 1;

	private Client() {
	}

	/**
	 * Public and reassignable, so addProcessorLisener recreates the list if it was set to null.
	 */
	public List<Processor> listProcessor = new ArrayList<Processor>();//所有处理器

	protected AbstractMinaClientServer minaClientServer;

	/**
	 * Runs each created client server and the heartbeat handler. A cached pool starts a new thread
	 * whenever no idle one is free.
	 */
	protected ExecutorService exec = Executors.newCachedThreadPool();

	private UserInfo myInfo;

	private ServerBasicData serverBasicData;
	
	private HeartbeatHandler heartbeatHandler;
	
	/**
	 * Changed only through setConnecting. While it is false, writeObject drops calls and
	 * startReconnect keeps looping.
	 */
	private boolean isConnecting = false;
	private boolean isSelftExit = false;

	private String ticketKey;
	
	private boolean synchronizedLogin = false;
	
	public boolean isSynchronizedLogin() {
		return synchronizedLogin;
	}

	public void setSynchronizedLogin(boolean synchronizedLogin) {
		this.synchronizedLogin = synchronizedLogin;
	}

	/**
	 * Description:添加各个窗体处理客户端命令的处理器
	 */
	public void addProcessorLisener(Processor processor) {
		if (listProcessor == null) {
			listProcessor = new ArrayList<Processor>();
		}
		listProcessor.add(processor);
	}
	
	public List<Processor> getInvokeObjet() {
		return listProcessor;
	}
	
	private ConnectProcessor reConnectProcessor;
    private DisConnectProcessor disConnectProcessor;
	private LoginProcessor loginProcessor;

	
	
	/**
	 * Description:创造客户端
	 * 
	 */
	public void createClientServer() {
		// setServerBasicData and addLoginListener must be called first. A null serverBasicData
		// throws NullPointerException here.
		minaClientServer = new MinaClientServer(serverBasicData.getAddress(),serverBasicData.getPort(), loginProcessor);
		exec.execute(minaClientServer);
	}

	/**
	 * Description:创造客户端
	 * 
	 */
	public void createAutoReconnectionClientServer() {
		if(minaClientServer != null){
			// The previous server is flagged with setSelfExit(true) before its reference is
			// overwritten, since it cannot be reached afterwards.
			minaClientServer.setSelfExit(true);
		}
		minaClientServer = new AutoReconnectionMinaClientServer(serverBasicData.getAddress(),
				serverBasicData.getPort(), loginProcessor);
		exec.execute(minaClientServer);
	}
	
	public void createReconnectClientServer(){
		if(minaClientServer != null){
			// notifyAll needs the object's monitor, or it throws IllegalMonitorStateException.
			// This wakes any thread waiting on the server's sync object.
			synchronized (minaClientServer.getSysObj()) {
				minaClientServer.getSysObj().notifyAll();
			}
		}
	}

	public void startHeartBeartThread(long heartbeatTime, EnumClient enumClient, String ticketKey) {
		// Starts at most one handler. Later calls are ignored until stopHeartBeartThread clears
		// the field, so a new heartbeatTime or ticketKey takes effect only after a stop.
		if (heartbeatHandler == null) {
			heartbeatHandler = new HeartbeatHandler(heartbeatTime,enumClient, ticketKey);
			exec.execute(heartbeatHandler);
		}
	}
	
	public HeartbeatHandler getHeartbeatHandler() {
		return heartbeatHandler;
	}

	public void setHeartbeatHandler(HeartbeatHandler heartbeatHandler) {
		this.heartbeatHandler = heartbeatHandler;
	}

	public void stopHeartBeartThread(EnumClient enumClient, String ticketKey) {
		if (heartbeatHandler != null) {
			heartbeatHandler.stop();
			// Clearing the field lets the next startHeartBeartThread create a fresh handler.
			heartbeatHandler = null;
		}
	}
	
	/**
	 * Five seconds. RECONNECT_TIME, three seconds, is the pause between passes of the reconnect
	 * loop.
	 */
	static long HEARTTIME = 1000 * 5;
	static long RECONNECT_TIME = 1000 * 3;
	/**
	 * Blocks the caller, retrying every 3000 ms until setConnecting(true) is called elsewhere
	 * or the calling thread is interrupted.
	 * Without a reConnectProcessor it returns at once, after only updating the disconnect UI.
	 */
	public void startReconnect() {
		if(disConnectProcessor != null){
			disConnectProcessor.disconnectUI();
		}
		if(reConnectProcessor != null){
			reConnectProcessor.showError(null, 500);
			//如果自身不正常退出，需要重连
			reConnectProcessor.disConnectUpdate();
			// Each pass wakes the current server, then sleeps 3000 ms. waiting restores the
			// interrupt flag, so an interrupt ends the loop at the next check.
			while(!isConnecting && !Thread.currentThread().isInterrupted()){
				System.out.println("reConnect..."+new Date().getTime());
				createReconnectClientServer();
				waiting(RECONNECT_TIME);
			}
		}
	}
	
	public void writeReconect(EnumClient enumClient, String tickeKey) {
        Call reconnectCall = new Call(enumClient, "userAction", "reconnect", new Class<?>[]{}, new Object[]{},tickeKey);
        // Goes through writeObject with isFinish false, so the call is sent only while
        // isConnecting is true.
        INSTANCE.writeObject(reconnectCall, false);
    }

	public void disConnectUpdate() {
		System.out.println("client disconnected");
		if(reConnectProcessor != null){
			reConnectProcessor.disConnectUpdate();
		}
	}
	
	private void waiting(long timeMillis) {
		try {
			// An interrupt ends the sleep early and the interrupt status is restored, so the
			// reconnect loop stops.
			Thread.sleep(timeMillis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Description:向服务器写对象
	 */
	public void writeObject(Call call,boolean isFinish) {
		// When not connected, the call is dropped without error and its finish flag is left
		// unchanged.
		if (isConnecting) {
			call.setFinish(isFinish);
			minaClientServer.write(call);
		}
	}
	
	public UserInfo getMyInfo() {
		return myInfo;
	}

	public void setMyInfo(UserInfo myInfo) {
		this.myInfo = myInfo;
	}

	public ServerBasicData getServerBasicData() {
		return serverBasicData;
	}

	public void setServerBasicData(ServerBasicData serverBasicData) {
		this.serverBasicData = serverBasicData;
	}

	public ExecutorService getExec() {
		return exec;
	}

	public void setExec(ExecutorService exec) {
		this.exec = exec;
	}
	public boolean isConnecting() {
		return isConnecting;
	}

	public void setConnecting(boolean isConnecting) {
		this.isConnecting = isConnecting;
	}
	
	public boolean isSelftExit() {
		return isSelftExit;
	}

	public void setSelftExit(boolean isSelftExit) {
		// Passes the flag to the current server first; a server created later does not receive it
		// from here.
		if(minaClientServer != null){
			minaClientServer.setSelfExit(isSelftExit);
		}
		this.isSelftExit = isSelftExit;
	}

	public ConnectProcessor getReConnectProcessor() {
		return reConnectProcessor;
	}

	public void setReConnectProcessor(ConnectProcessor reConnectProcessor) {
		this.reConnectProcessor = reConnectProcessor;
	}

	public String getTicketKey() {
		return ticketKey;
	}

	public void setTicketKey(String ticketKey) {
		this.ticketKey = ticketKey;
	}

	public void addDisConnectListener(DisConnectProcessor disConnectProcessor) {
		this.disConnectProcessor = disConnectProcessor;
	}

	public DisConnectProcessor getDisConnectProcessor() {
		return disConnectProcessor;
	}

	public void addLoginListener(LoginProcessor loginProcessor) {
		this.loginProcessor = loginProcessor;
	}

	public void addTimeListener(long nowTime) {
		// Each call starts a new thread seeded with nowTime and replaces the reference that
		// currentTimeMillis reads.
		synchronizeTimeThread = new SynchronizeTimeThread(nowTime);
		synchronizeTimeThread.start();
	}

	private SynchronizeTimeThread synchronizeTimeThread;
	
	public AbstractMinaClientServer getMinaClientServer() {
		return minaClientServer;
	}

	public void setMinaClientServer(AbstractMinaClientServer minaClientServer) {
		this.minaClientServer = minaClientServer;
	}
	
	public long currentTimeMillis(){
		// Uses the system clock until addTimeListener has been called, then reads nowTime from the
		// time thread.
		return synchronizeTimeThread==null?System.currentTimeMillis():synchronizeTimeThread.nowTime;
	}
	
	//终止连接重试
	public void stopConnect(){
		if(minaClientServer != null){
			minaClientServer.stop();
		}
	}
	
	/**
	 * Holder idiom: the JVM initializes this class once, thread-safely, which builds the single
	 * Client.
	 */
	private static class LazyHolder {
		private static final Client INSTANCE = new Client();
	}
}
