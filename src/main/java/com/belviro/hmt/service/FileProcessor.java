/*
 * Handles file-transfer messages, choosing a branch by the message's file type; a private helper
 * wraps a FileMessage in a new Receiver.
 */
package com.belviro.hmt.service;

import com.belviro.client.Receiver;
import com.belviro.hmt.vo.FileMessage;

/**
 * 文件传输消息处理器
 */
public class FileProcessor {
	
	

	public void senderRequest(FileMessage fileMessage) {
		// A switch on a null file type throws NullPointerException before any case is reached.
		switch (fileMessage.getFileType()) {
		case IMG:
			break;
		case FILE:
			break;
		}
	}
	
	/**
	 * 处理收图片请求
	 * @param fileMessage
	 */
	private void processReceverImg(FileMessage fileMessage) {
		createRecever(fileMessage);
	}
	
	private Receiver createRecever(FileMessage fileMessage) {
		Receiver recever = new Receiver(fileMessage);
		return recever;
	}
	
}
