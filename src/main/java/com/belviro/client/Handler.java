package com.belviro.client;

import com.belviro.domain.Call;
import com.belviro.hmt.domain.IdentifyEvent;
import com.belviro.hmt.service.Processor;
import com.belviro.tools.Bytes2util;
import com.belviro.tools.Client;
import com.belviro.tools.Util2Bytes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class Handler {
	public static final int NORMAL_CONNECT = 0;
	public static final int SELF_DISCONNECT = 1;//自己点退出按钮引起的断线
	public static final int EXCETION_DISCONNECT = 2;//非自己引起的断线，如断网
	ByteBuffer cacheBuffer;
	static final int MESSAGE_LENGTH_HEAD = 4;
	static int BLOCK = 30 * 1024;
	byte[] head = new byte[MESSAGE_LENGTH_HEAD];
	int bodylen = -1;
	ByteBuffer input;
	public ConcurrentLinkedQueue<Call> linkedCall = new ConcurrentLinkedQueue<>();
	static final String USERPROCESSOR = "UserProcessor";
	static final String KICKOUT = "kickOut";

	public Handler() {
		cacheBuffer = ByteBuffer.allocate(BLOCK * 3);
		input = ByteBuffer.allocate(BLOCK);
	}

	public int read(SelectionKey key) {
		boolean isFinish = false;
		int result = 0;
		SocketChannel sc = (SocketChannel) key.channel();
		try {

			int count = sc.read(input);

			if (count == -1)// 对端没有信息了就是-1
				return SELF_DISCONNECT;

			input.flip();
			// 将读取到的数据放入到临时的buffer中
			cacheBuffer.put(input);
			// 如果 head没有读取到
			while (cacheBuffer.position() > 0) {
				if (bodylen < 0) {//没有读取到头部4位时
					if (cacheBuffer.position() >= MESSAGE_LENGTH_HEAD) {//会判断读取了多少位
						cacheBuffer.flip();
						cacheBuffer.get(head, 0, MESSAGE_LENGTH_HEAD);
						cacheBuffer.compact();
						bodylen = Util2Bytes.bytes2bigint(head);
					} else {//还没读够头部四位
						// 半包消息;
						break;
					}
				} else if (bodylen > 0) {
					if (cacheBuffer.position() >= bodylen) {
						// 得到完整的包
						byte[] body = new byte[bodylen];
						cacheBuffer.flip();
						cacheBuffer.get(body, 0, bodylen);
						cacheBuffer.compact();

						isFinish = outputCall(body);
						if (isFinish)
							result = 1;

						bodylen = -1;
					} else {
						// 包体未读完，等下次读取
						System.out.println("5: remain=" + input.remaining() + " bodylen=" + bodylen);
						break;
					}
				} else if (bodylen == 0) {
					bodylen = -1;
				}
			}

		} catch (IOException ex) {
			ex.printStackTrace();
			result = 2;
		} finally {
			input.clear();
		}
		return result;
	}

	/**
	 * 写数据
	 * @param key
	 * @return
	 */
	public int write(SelectionKey key) {
		int result = 0;
		SocketChannel sc = (SocketChannel) key.channel();
		ConcurrentLinkedQueue<Call> outseq = linkedCall;
		if (outseq != null && !outseq.isEmpty()) {
			Call call = outseq.poll();
			try {
				byte[] body = null;
				ByteArrayOutputStream bOut = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(bOut);
				out.writeObject(call);
				out.flush();
				body = bOut.toByteArray();

				if (body.length == 0)
					return result;

				// 头部4位
				byte[] head = Bytes2util.biginttobytes(body.length);
				ByteBuffer bb = ByteBuffer.allocate(head.length + body.length);
				bb.put(head).put(body);
				bb.flip();
				sc.write(bb);
				bb.clear();
			} catch (IOException e) {
				result = 2;
				e.printStackTrace();
			}

			if (call.isFinish())
				result = 1;
			else if (outseq.size() == 0) {
				key.interestOps(SelectionKey.OP_READ);
			}
		}
		return result;
	}

	/**
	 *  反序列化收到的Call并执行，收到踢出命令时返回true
	 * @param body  序列化的Call
	 * @return
	 */
	private boolean outputCall(byte[] body) {
		boolean isFinish = false;

		try {
			ByteArrayInputStream input = new ByteArrayInputStream(body);
			ObjectInputStream objInput = new ObjectInputStream(input);
			Call call = (Call) objInput.readObject();
			if (USERPROCESSOR.equals(call.getClassName()) && KICKOUT.equals(call.getMethodName())) {
				isFinish = true;

			}
			invoke(call);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isFinish;
	}

	/***
	 * 使用 java 反射 调用方法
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
				// 执行
				m.invoke(obj, params);
			}
		}
	}
}
