package com.belviro.client;

import com.belviro.domain.Call;
import com.belviro.hmt.domain.IdentifyEvent;
import com.belviro.hmt.service.Processor;
import com.belviro.hmt.service.SuperConnectProcessor;
import com.belviro.tools.Client;

import java.lang.reflect.Method;
import java.util.List;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public class AutoReconnectionMinaClientAdapter extends IoHandlerAdapter {
	static final String USERPROCESSOR = "UserProcessor";
	static final String KICKOUT = "kickOut";
	private SuperConnectProcessor superConnectProcessor;
	private IoSession ioSession;
	private boolean isExit = false;

	public AutoReconnectionMinaClientAdapter(SuperConnectProcessor connectProcessor) {
		this.superConnectProcessor = connectProcessor;
	}

	/**
	 * 服务器创建连接
	 */
	@Override
	public void sessionCreated(IoSession session) throws Exception {
		System.out.println("session created");
		ioSession = session;// 连接的future在此之后完成，connectAction写登录请求时会话已可用
	}

	/**
	 * 打开连接
	 */
	@Override
	public void sessionOpened(IoSession session) throws Exception {
		System.out.println("session opened");
		ioSession = session;
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		System.out.println("sessionClosed");
		ioSession = null;
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
		System.out.println("sessionIdle");
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {

		Exception ex = (Exception) cause;
		ex.printStackTrace();
		System.out.println("exceptionCaught");
		session.closeNow();
		ioSession = null;
		Client.INSTANCE.setConnecting(false);

	}

	/**
	 * 读取服务端发来的信息
	 */
	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		Call call = (Call) message;
		try {
			invoke(call);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void messageSent(IoSession session, Object message) throws Exception {

	}

	/***
	 * 往服务端写入数据 Call 是数据bean
	 */
	public void write(Call call) {
		if (ioSession == null) {
			Client.INSTANCE.setConnecting(false);
		} else {
			if(call.isFinish()) {
				isExit=true;
				Client.INSTANCE.setSelftExit(true);//自己退出不走断线重连
			}
			ioSession.write(call);
			if(call.isFinish()) {
				stopSession();
			}
		}
	}

	/**
	 * 数据发送完后关闭连接
	 */
	public void stopSession() {
		ioSession.closeOnFlush();
	}

	/**
	 * 当客户端收到服务端数据 invoke会执行此方法
	 * 
	 * @param call
	 * @throws Exception
	 */
	private void invoke(Call call) throws Exception {
		String className = call.getClassName();
		String methodName = call.getMethodName();
		Object[] params = call.getParams();
		Class<?>[] paramTypes = call.getParamTypes();
		String path = null;
		if ("FileProcessor".equals(className)) {
			path = "com.belviro.hmt.service." + className;
		} else {
			path = call.getEnumClient().getClientClassPath() + className;
		}
		// 如果注册了观察者，用于socket推送
		List<Processor> processors = Client.INSTANCE.getInvokeObjet();
		if (processors != null && !processors.isEmpty()) {
			for (Processor processor : processors) {
				IdentifyEvent event = new IdentifyEvent();
				event.setIdentiyfyommand(call.getIdentifyCMD());
				event.setParamObjects(call.getListsParams());
				processor.actionPerformed(event);
			}
		} else {
			// obj 通过className 实例化，执行方法

			Class<?> classType = Class.forName(path);
			Object obj = classType.newInstance();

			Method m = classType.getMethod(methodName, paramTypes);
			if (obj != null) {
				m.invoke(obj, params);
			}
		}
	}

	public boolean isExit() {
		return isExit;
	}

	public void setExit(boolean isExit) {
		this.isExit = isExit;
	}

}
