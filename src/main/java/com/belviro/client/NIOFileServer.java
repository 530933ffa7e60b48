/*
 * Runs a separate non-blocking socket connection for file transfer, set up like the client
 * connection but with a LinkedList of Call attached to the key instead of a Handler. Each writable
 * event sends one queued Call as a Java-serialized object. Each readable event either registers
 * incoming FileMessage objects with FileTransferCache or, once the key is known there, passes the
 * key on to the cache's sender check. Incoming objects are deserialized through a class filter
 * that admits only com.belviro classes, java.util classes, top-level java.lang classes and
 * primitive arrays. listen runs until the thread is interrupted, and run then ends in shutdown.
 */
package com.belviro.client;

import com.belviro.domain.Call;
import com.belviro.hmt.cache.FileTransferCache;
import com.belviro.hmt.vo.FileMessage;
import com.belviro.tools.Client;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

public class NIOFileServer implements Runnable{
	
	static int BLOCK = 1024*1024;
	private SocketChannel channel;
	private SelectionKey selectionKey; //表示监听的对象。
	private Selector selector;
	
	public void initClient(String ip,int port) throws IOException{
		channel = SocketChannel.open();
		channel.configureBlocking(false);
		// 获得一个Socket通道  与服务器连接
		selector = Selector.open();
		this.channel.connect(new InetSocketAddress(ip, port));
		this.channel.register(selector, SelectionKey.OP_CONNECT);
		this.reigsterConnect();
	}
	
	public void reigsterConnect() throws IOException{
		selector.select();//阻塞，注册
		Iterator<?> ite = this.selector.selectedKeys().iterator();
		while(ite.hasNext()){
			SelectionKey key = (SelectionKey) ite.next();
			ite.remove();
			if(key.isConnectable()){
				SocketChannel channel = (SocketChannel) key.channel();
				if(channel.isConnectionPending()){//判断此通道上是否正在完成连接操作。
					channel.finishConnect();//完成连接
				}
				channel.configureBlocking(false);
				key.interestOps(SelectionKey.OP_READ);//连接完成后监听读事件
				// write only sends what is in this queue, so a Call reaches the server only after
				// it is added here and OP_WRITE is enabled on the key.
				key.attach(new LinkedList<Call>());
				selectionKey = key;
			}
		}
	}
	
	public void listen()throws IOException, ClassNotFoundException {
		// Thread.interrupted() clears the flag as it reads it; waiting sets the flag again when
		// its sleep is interrupted, so this check still sees the interrupt.
		while (!Thread.interrupted()) {
			int keysCount = this.selector.select();
			if (keysCount < 1) {
				continue;
			}
			Set<SelectionKey> selectedKeys = selector.selectedKeys();
			Iterator<SelectionKey> ite = selectedKeys.iterator();
			while (ite.hasNext()) {
				SelectionKey key = ite.next();
				ite.remove();
				if (key.isValid() && key.isReadable()) {
					this.read(key);
				} else if (key.isValid() && key.isWritable()) {
					this.write(key);
				}
			}
			selectedKeys.clear();
		}
	}

	public void write(SelectionKey key) {
		SocketChannel sc = (SocketChannel) key.channel();
		@SuppressWarnings("unchecked")
		LinkedList<Call> outseq = (LinkedList<Call>) key.attachment();
		if (outseq != null && !outseq.isEmpty()) {
			// One Call is sent per writable event, so a queue of three Calls takes three rounds of
			// listen, with a sleep after each.
			Call call = outseq.poll();
			ByteArrayOutputStream bOut;
			try {
				System.out.println(outseq.size()+"_"+call);
				bOut = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(bOut);
				out.writeObject(call);
				out.flush();
				ByteBuffer bb = ByteBuffer.wrap(bOut.toByteArray());
				// A non-blocking write may take only part of the buffer, so the write is repeated
				// until every byte of the serialized Call has gone out.
				while (bb.hasRemaining()) {
					sc.write(bb);
				}
			} catch (IOException e) {
				disconnect(key);
				e.printStackTrace();
				Client.INSTANCE.startReconnect();
				// Returning here skips the finish check and the sleep, because the key's channel
				// has already been closed.
				return;
			}
			// A finished Call ends the transfer connection; otherwise, once the queue is drained,
			// OP_WRITE is dropped so the selector stops reporting a socket that is almost always
			// writable.
			if (call.isFinish() ) { //单个文件传送完毕，则断开连接
				disconnect(key);
			} else if (outseq.size() == 0) { //则注册读事件
				System.out.println("after all buffers wrote, unregister OP_WRITE from interestOps");
				key.interestOps(SelectionKey.OP_READ);
			} 
			
			//睡眠片刻 防止由于写速度很快数据还没收到 就切换到下一个文件操作
			waiting(100);
		}
	}
	
	// 固定睡眠500毫秒，参数未使用
	private void waiting(long timeMillis){
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		}
	}
	
	public void read(SelectionKey key) throws ClassNotFoundException, IOException {
		// A key with no entry in fileSelectKeyMap has not been registered for a file yet, so its
		// incoming data is read as FileMessage registrations.
		String fileKey = FileTransferCache.INSTANCE.fileSelectKeyMap.get(key);
		if(fileKey==null){ //第一次接收到socket，用于文件请求注册 
			regsiterSucess(key);
		}else{ 
			// For a registered key, the event goes to FileTransferCache.isSender with its file
			// key, and no bytes are read from the channel here.
			FileTransferCache.INSTANCE.isSender(fileKey);
			
		};
	}
	
	private void regsiterSucess(SelectionKey key) throws ClassNotFoundException{
		try {
			SocketChannel sc = (SocketChannel) key.channel();
			ByteBuffer buffer = ByteBuffer.allocate(BLOCK);
			// Drains the channel: each non-empty read is decoded and registered, until read
			// returns 0 (nothing more for now) or -1 (the server closed, so the key is
			// disconnected).
			while(true){
				int count = sc.read(buffer);
				if (count <= 0) {
					if (count == -1) {
						disconnect(key);
					}
					break;
				}
				
				((Buffer) buffer).flip();
				// The stream reads the whole backing array from index 0 and readObject stops at
				// the end of the first object, so each read must hold one complete FileMessage; a
				// message split across two reads fails with an IOException, which leads to
				// disconnect and reconnect.
				ByteArrayInputStream input = new ByteArrayInputStream(buffer.array());
				ObjectInputStream objInput = fileMessageInput(input); //转化对象
				FileMessage message = (FileMessage)objInput.readObject(); //将读取的对象转换成FileMessage
				//放到缓存中，进而创建文件支持Nio
				FileTransferCache.INSTANCE.fileRegisterCache(key, message);
				((Buffer) buffer).clear();
			}
		} catch (IOException e) {
			e.printStackTrace();
			disconnect(key);
			Client.INSTANCE.startReconnect();
		}
	}
	
	private static ObjectInputStream fileMessageInput(InputStream in) throws IOException {
		return new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName();
				int dims = 0;
				while (dims < name.length() && name.charAt(dims) == '[') {
					dims++;
				}
				// The array brackets are stripped before the check: "[Ljava.lang.String;" has dims
				// 1 and charAt(1) is 'L', so the element is "java.lang.String", which passes; "[I"
				// gives an empty element and passes; "java.lang.reflect.Method" fails because a
				// dot follows "java.lang.".
				String element = dims == 0 ? name
						: (name.charAt(dims) == 'L' ? name.substring(dims + 1, name.length() - 1) : "");
				boolean allowed = element.isEmpty()
						|| element.startsWith("com.belviro.")
						|| element.startsWith("java.util.")
						|| (element.startsWith("java.lang.") && element.indexOf('.', "java.lang.".length()) < 0);
				if (!allowed) {
					// InvalidClassException is an IOException, so a rejected class ends in
					// regsiterSucess's catch, which disconnects and asks for a reconnect.
					throw new InvalidClassException(name, "class not allowed in file message");
				}
				return super.resolveClass(desc);
			}
		};
	}
	
	private void disconnect(SelectionKey key) {
		try {
			// Unlike NIOClientServer.disconnect, this sets no loop flag, so listen keeps selecting
			// after the key's channel closes.
			Client.INSTANCE.setConnecting(false);
			Client.INSTANCE.disConnectUpdate();
			key.channel().close();//与服务器连接已经停止
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void run() {
		try {
			this.listen();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			this.shutdown();
		}
	}
	
	public void shutdown() {
		// A failure to close one channel is logged for that key only, so the selector is still
		// closed afterwards.
		Set<SelectionKey> keys = this.selector.keys();
		for (SelectionKey key : keys) {
			try {
				key.channel().close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			this.selector.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public SocketChannel getChannel() {
		return channel;
	}

	public void setChannel(SocketChannel channel) {
		this.channel = channel;
	}

	public SelectionKey getSelectionKey() {
		return selectionKey;
	}

	public void setSelectionKey(SelectionKey selectionKey) {
		this.selectionKey = selectionKey;
	}
	
	
}
