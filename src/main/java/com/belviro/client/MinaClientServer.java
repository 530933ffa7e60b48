package com.belviro.client;

import com.belviro.domain.Call;
import com.belviro.hmt.service.SuperConnectProcessor;

import java.net.InetSocketAddress;

import org.apache.mina.core.RuntimeIoException;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class MinaClientServer extends AbstractMinaClientServer{
	private String address;
	private Integer port;
	private IoConnector connector;
	private MinaClientAdapter minaClientAdapter;
	private ConnectFuture future;
	private SuperConnectProcessor superConnectProcessor;
	private Object sysObj = new Object();
	
	public MinaClientServer(String address,Integer port,SuperConnectProcessor connectProcessor) {
		this.address=address;
		this.port=port;
		this.superConnectProcessor = connectProcessor;
	}
	
	@Override
	public void write(Call call) {
		minaClientAdapter.write(call);
	}
	
	@Override
	public void run() {
		runAction();
	}
	
	private void runAction(){
		
		connector = new NioSocketConnector();
        connector.setConnectTimeoutMillis(5000);
        
		// mina tcp连接
		// 设置编码过滤器
  		SelfObjectSerializationCodecFactory objectSerializationCodecFactory=new SelfObjectSerializationCodecFactory();
		objectSerializationCodecFactory.setDecoderMaxObjectSize(Integer.MAX_VALUE);
		objectSerializationCodecFactory.setEncoderMaxObjectSize(Integer.MAX_VALUE);
		// 设置log过滤器
		connector.getFilterChain().addLast("logger", new LoggingFilter());
		connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(objectSerializationCodecFactory));
		//设置数据处理器
		minaClientAdapter = new MinaClientAdapter(superConnectProcessor);
		connector.setHandler(minaClientAdapter);
		IoSession session = null;
		try {
			future = connector.connect(new InetSocketAddress(address, port));
			future.awaitUninterruptibly();
			session = future.getSession();
		} catch (RuntimeIoException e) {
			superConnectProcessor.loginException();
			e.printStackTrace();
		}

		if (session != null )
			session.getCloseFuture().awaitUninterruptibly();
		connector.dispose();
	
	}

	@Override
	public void stop() {
		
	}

	@Override
	public void setSelfExit(boolean isSelfExit) {
		
	}

	@Override
	public boolean isSelfExit() {
		return false;
	}

	@Override
	public Object getSysObj() {
		return sysObj;
	}
}
