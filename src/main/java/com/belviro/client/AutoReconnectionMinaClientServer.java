package com.belviro.client;

import com.belviro.domain.Call;
import com.belviro.hmt.service.SuperConnectProcessor;
import com.belviro.tools.Client;
import com.belviro.tools.TimeUtils;

import java.net.InetSocketAddress;
import java.util.Date;

import org.apache.mina.core.RuntimeIoException;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class AutoReconnectionMinaClientServer extends AbstractMinaClientServer {
	private String address;
	private Integer port;
	private IoSession session;
	private IoConnector connector;
	private AutoReconnectionMinaClientAdapter minaClientAdapter;
	private ConnectFuture future;
	private SuperConnectProcessor superConnectProcessor;
	private boolean isSelfExit = false;
	private Object sysObj = new Object();

	public AutoReconnectionMinaClientServer(String address, Integer port, SuperConnectProcessor connectProcessor) {
		this.address = address;
		this.port = port;
		this.superConnectProcessor = connectProcessor;
	}

	@Override
	public void write(Call call) {
		minaClientAdapter.write(call);
	}

	@Override
	public void stop() {
		if (minaClientAdapter != null)
			minaClientAdapter.stopSession();
	}



	@Override
	public void run() {

		runAction();

	}

	private void runAction() {

		connector = new NioSocketConnector();
		connector.setConnectTimeoutMillis(15000);

		connector.addListener(new IoListener() {

			@Override

			public void sessionDestroyed(IoSession destroyedSession) throws Exception {

				super.sessionDestroyed(destroyedSession);
				if (!isSelfExit) {
					Client.INSTANCE.getDisConnectProcessor().disconnectUI();
					Client.INSTANCE.getDisConnectProcessor().tipsUpdate("断线了，开始重连");
					// 这个回调在 Mina 的 I/O 线程上：在它上面等新连接会卡住它，重连放到自己的线程
					new Thread(new Runnable() {
						@Override
						public void run() {
							// 非自己退出时每3秒尝试重连一次，直到成功
							while (!isSelfExit) {
								synchronized (sysObj) {
									try {
										sysObj.wait(3000);
										Client.INSTANCE.getDisConnectProcessor()
												.tipsUpdate("重连" + "_" + Client.INSTANCE.isSynchronizedLogin() + ":"
														+ TimeUtils.getAllDateTime(new Date()));//当前时间
										if (!Client.INSTANCE.isSynchronizedLogin()) {
											future = connector.connect(new InetSocketAddress(address, port));
											future.awaitUninterruptibly();
											session = future.getSession();
										} else {
											continue;
										}
										if (session.isConnected()) {
											System.out.println("断线重连成功");
											Client.INSTANCE.setConnecting(true);
											Client.INSTANCE.getDisConnectProcessor().connectAction();
											Client.INSTANCE.getDisConnectProcessor().sucessConnectUI();
									
											Client.INSTANCE.getDisConnectProcessor().tipsUpdate("重连成功");
											return;
										}
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							}
						}
					}).start();
				}
			}
		});

		// mina tcp连接
		// 设置编码过滤器
		SelfObjectSerializationCodecFactory objectSerializationCodecFactory = new SelfObjectSerializationCodecFactory();
		objectSerializationCodecFactory.setDecoderMaxObjectSize(Integer.MAX_VALUE);
		objectSerializationCodecFactory.setEncoderMaxObjectSize(Integer.MAX_VALUE);
		// 设置log过滤器
		connector.getFilterChain().addLast("logger", new LoggingFilter());
		connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(objectSerializationCodecFactory));
		// 设置数据处理器
		minaClientAdapter = new AutoReconnectionMinaClientAdapter(superConnectProcessor);
		connector.setHandler(minaClientAdapter);
		try {
			future = connector.connect(new InetSocketAddress(address, port));
			future.awaitUninterruptibly();
			session = future.getSession();
			Client.INSTANCE.setConnecting(true);
			superConnectProcessor.connectAction();
		} catch (RuntimeIoException e) {
			superConnectProcessor.loginException();
			e.printStackTrace();
		}

		if (session != null && session.isConnected()) {

			session.getCloseFuture().awaitUninterruptibly();
		}
	}

	@Override
	public boolean isSelfExit() {
		return isSelfExit;
	}

	@Override
	public void setSelfExit(boolean isSelfExit) {
		this.isSelfExit = isSelfExit;
	}

	@Override
	public Object getSysObj() {
		return sysObj;
	}

	public void setSysObj(Object sysObj) {
		this.sysObj = sysObj;
	}

}
