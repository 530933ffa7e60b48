/*
 * Keeps one non-blocking socket connection to a server and passes its read and write events to a
 * Handler attached to the selection key. initClient must run first: it opens the channel and
 * selector and blocks in reigsterConnect until the connection completes. run then drives listen
 * until disconnect clears onWork or an exception escapes, and ends in shutdown, which closes every
 * registered channel and the selector. When the Handler reports a failure, Client.INSTANCE's
 * connection state is updated, and an exception that escapes listen also asks Client.INSTANCE to
 * reconnect.
 */
package com.belviro.client;

import com.belviro.tools.Client;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Set;

public class NIOClientServer implements Runnable{
	static int BLOCK = 1024*100;
	static long RECONNECT_TIME = 3*1000;
	private SocketChannel channel;
	private SelectionKey selectionKey; //表示监听的对象。
	private Selector selector;
	/**
	 * Only disconnect clears this, and listen checks it once per select round, so the loop ends
	 * after it finishes the current batch of keys.
	 */
	private boolean onWork = true; //监听循环标志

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
		SocketChannel channel = null; //获取通道
		// Blocks until a registered key is ready; at this point the only registered key is the
		// OP_CONNECT one, so this waits for the connect result.
		selector.select();//阻塞，注册
		Iterator<?> ite = this.selector.selectedKeys().iterator();
		while(ite.hasNext()){
			SelectionKey key = (SelectionKey) ite.next();
			ite.remove();
			if(key.isConnectable()){
				channel = (SocketChannel) key.channel();
				if(channel.isConnectionPending()){//判断此通道上是否正在完成连接操作。
					boolean isSucess = channel.finishConnect();//如果通道已连接，则返回 true。
					if(isSucess){
						System.out.println(isSucess);
					}
				}
				channel.configureBlocking(false);
				key.interestOps(SelectionKey.OP_READ);//连接完成后监听读事件
				// The Handler holds the per-connection state that read, write and WriterObject all
				// reach through key.attachment().
				key.attach(new Handler());
				selectionKey = key;
			}
		}
		
		// channel stays null when no selected key was connectable; that case and a closed channel
		// both make initClient fail with an IOException.
		if(channel == null || !channel.isOpen()) {
			throw new IOException("连接错误");
		}
	}
	
	public void listen() throws IOException, ClassNotFoundException {
		while(this.onWork){
			// select() can return 0 after a wakeup(), such as the one WriterObject issues after
			// queueing a Call, and the loop then simply selects again.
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
				} else if(key.isConnectable()){
					this.channel = (SocketChannel) key.channel();
					if(channel.isConnectionPending()){//判断此通道上是否正在完成连接操作。
						boolean isSucess = channel.finishConnect();//如果通道已连接，则返回 true。
						if(isSucess){
							System.out.println(isSucess);
						}
					}
					channel.configureBlocking(false);
					key.interestOps(SelectionKey.OP_READ);
					key.attach(new Handler());
					selectionKey  = key;
				}
			}
			selectedKeys.clear();
		}
	}

	
	private void write(SelectionKey key) throws IOException {
		synchronized (key) {
			Handler handler = (Handler) key.attachment();
			int result = handler.write(key);
			// Result 2 tears the connection down and throws, which reaches run and triggers
			// reconnect; result 1 only tears it down, so listen stops quietly and run goes
			// straight to shutdown.
			if(result == 2) {
				disconnect(key);
				throw new IOException("连接错误");
			}
			if(result == 1) {
				disconnect(key);
			};
		}
	}

	private void read(SelectionKey key) throws ClassNotFoundException, IOException {
		Handler handler = (Handler) key.attachment();
		int result = handler.read(key);
		if(result == 2) {
			disconnect(key);
			throw new IOException("连接错误");
		}
		if(result == 1) {
			disconnect(key);
		};
	}
	
	@Override
	public void run() {
		try {
			this.listen();
		} catch (Exception e) {
            e.printStackTrace();
            // Only this exception path asks for a reconnect; a normal end of listen after onWork
            // is cleared goes straight to shutdown.
            this.reconnect();
		}finally{
			this.shutdown();
		}
	}
    
    /**尝试重连
     */
    public void reconnect() {
    	Client.INSTANCE.startReconnect();
    }
    
    /**关闭
     */
    @SuppressWarnings("resource")
	public void shutdown() {
    	try {
			Set<SelectionKey> keys = this.selector.keys();
			for (SelectionKey key : keys) {
				try {
					// A failure to close one channel is logged and the loop goes on, so the
					// selector is still closed.
					key.channel().close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			this.selector.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    private void disconnect(SelectionKey key) {
    	try {
			//直接停止连接状态标号
    		this.onWork = false;
			// The client state is updated before the channel closes, so it reads as disconnected
			// even if close throws.
			Client.INSTANCE.setConnecting(false);
			Client.INSTANCE.disConnectUpdate();
			key.channel().close();//与服务器连接已经停止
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
