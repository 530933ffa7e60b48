package com.belviro.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.belviro.android.hmt.network.RecordingProcessor;
import com.belviro.domain.Call;
import com.belviro.domain.ServerBasicData;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.service.LoginProcessor;
import com.belviro.tools.Client;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.junit.After;
import org.junit.Test;

/**
 * The IM job over a real Mina connection on 127.0.0.1, with the client that SMS login creates and
 * the auto-reconnecting one that password login creates: the login Call that Client writes on
 * connect reaches the server intact, a Call the server writes back is run on the processor it
 * names, and a finishing Call (logout) reaches the server and closes the connection.
 */
public class MinaCallTest {

	private NioSocketAcceptor acceptor;

	@After
	public void tearDown() {
		Client.INSTANCE.setConnecting(false);
		if (acceptor != null) {
			acceptor.dispose(true);
		}
	}

	@Test
	public void clientServerCarriesCallsBothWays() throws Exception {
		loginPushLogout(false);
	}

	@Test
	public void autoReconnectionClientServerCarriesCallsBothWays() throws Exception {
		loginPushLogout(true);
	}

	private void loginPushLogout(boolean autoReconnection) throws Exception {
		final BlockingQueue<Call> received = new LinkedBlockingQueue<Call>();
		final CountDownLatch closed = new CountDownLatch(1);
		acceptor = new NioSocketAcceptor();
		SelfObjectSerializationCodecFactory codec = new SelfObjectSerializationCodecFactory();
		codec.setDecoderMaxObjectSize(Integer.MAX_VALUE);
		codec.setEncoderMaxObjectSize(Integer.MAX_VALUE);
		acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(codec));
		acceptor.setHandler(new IoHandlerAdapter() {
			@Override
			public void messageReceived(IoSession session, Object message) {
				Call call = (Call) message;
				received.add(call);
				if ("loginAction".equals(call.getMethodName())) {
					session.write(new Call(EnumClient.ANDRIOD, "RecordingProcessor", "headPics",
							new Class<?>[] { String.class, List.class, boolean.class },
							new Object[] { "u1", Arrays.asList("a.png", "b.png"), true }, null));
				}
			}

			@Override
			public void sessionClosed(IoSession session) {
				closed.countDown();
			}
		});
		acceptor.bind(new InetSocketAddress("127.0.0.1", 0));
		int port = acceptor.getLocalAddress().getPort();

		// 如登录界面：连接成功后写登录请求
		Client.INSTANCE.addLoginListener(new LoginProcessor() {
			@Override
			public void connectAction() {
				Client.INSTANCE.writeObject(new Call(EnumClient.ANDRIOD, "userAction", "loginAction",
						new Class<?>[] {}, new Object[] {}, "ticket-1"), false);
			}

			@Override
			public void loginException() {
			}
		});
		Client.INSTANCE.setServerBasicData(new ServerBasicData(EnumClient.ANDRIOD, "127.0.0.1", port, null, false));
		if (autoReconnection) {
			Client.INSTANCE.createAutoReconnectionClientServer();
		} else {
			Client.INSTANCE.createClientServer();
		}

		Call login = received.poll(10, TimeUnit.SECONDS);
		assertNotNull("login call not received", login);
		assertEquals(EnumClient.ANDRIOD, login.getEnumClient());
		assertEquals("userAction", login.getClassName());
		assertEquals("loginAction", login.getMethodName());
		assertEquals(0, login.getParamTypes().length);
		assertEquals("ticket-1", login.getTicketKey());
		assertFalse(login.isFinish());

		Object[] args = RecordingProcessor.CALLS.poll(10, TimeUnit.SECONDS);
		assertNotNull("processor not invoked", args);
		assertArrayEquals(new Object[] { "u1", Arrays.asList("a.png", "b.png"), true }, args);

		Client.INSTANCE.writeObject(new Call(EnumClient.ANDRIOD, "userAction", "logout", new Class<?>[] {},
				new Object[] {}, "ticket-1"), true);
		Call logout = received.poll(10, TimeUnit.SECONDS);
		assertNotNull("logout call not received", logout);
		assertEquals("logout", logout.getMethodName());
		assertTrue(logout.isFinish());
		assertTrue("connection not closed after the finishing call", closed.await(10, TimeUnit.SECONDS));
	}
}
