/*
 * Sends one file: sendTransferQuest posts a "senderRequest" Call to "fileAction" with the
 * FileMessage over the main client connection, and sendFile streams the file's bytes over the
 * inherited nioFileServer channel. run does nothing, so these methods must be called directly.
 */
package com.belviro.client;

import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.service.TransferFileOperation;
import com.belviro.hmt.vo.FileMessage;
import com.belviro.tools.Client;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class Sender extends FileTransfer {

	private FileMessage fileMessage;
	private TransferFileOperation transferFileOperation;
	
	public Sender(FileMessage fileMessage, TransferFileOperation transferFileOperation) {
		this.fileMessage = fileMessage;
		this.transferFileOperation = transferFileOperation;
	}
	
	
	@Override
	public void run() {
	}
	
	/**发送传送文件请求
	 * @param ticketKey
	 */
	public void sendTransferQuest(String ticketKey){
		Call messagecall = new Call(EnumClient.ANDRIOD,"fileAction","senderRequest", 
				new Class[]{FileMessage.class},new Object[]{fileMessage},ticketKey);
		Client.INSTANCE.writeObject(messagecall,false);
	}
	
	public void sendFile() throws IOException{
		// The path is built by plain concatenation, so filePath must already end with a separator.
		File file = new File(fileMessage.getFilePath()+fileMessage.getFileName());
		FileInputStream fIn = new FileInputStream(file);
		try {
		FileChannel fileChannel = fIn.getChannel();
		ByteBuffer buffer = ByteBuffer.allocate(100);
	    while(true){
    	    int num = fileChannel.read(buffer);
	        // -1 means end of file: the file channel is closed, output on the socket is shut down
	        // so the other side sees end of stream, and success is reported. For example, a
	        // 250-byte file goes out as 100, 100 and 50 bytes before this point.
	        if (num <= 0) {
				if(num==-1){
					fileChannel.close();
					nioFileServer.getChannel().shutdownOutput();// 关闭写权限
					transferFileOperation.sucessTransfer(fileMessage);
				}
				break;
			} else {
				//对外操作
				((Buffer) buffer).flip();
				while (buffer.hasRemaining()) {
					nioFileServer.getChannel().write(buffer);
				}
				((Buffer) buffer).clear();
			}
		}
		} finally {
			fIn.close();
		}
	}
}
