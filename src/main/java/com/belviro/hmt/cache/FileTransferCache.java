/*
 * Keeps one process-wide registry for file transfers, with public maps from a file key to its
 * Sender or Receiver and from a selection key to its file key. fileRegisterCache records which
 * file key a selection key serves, then starts the upload if a Sender is already stored under that
 * file key.
 */
package com.belviro.hmt.cache;

import com.belviro.client.Receiver;
import com.belviro.client.Sender;
import com.belviro.hmt.vo.FileMessage;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件传输缓存,傻缓存
 */
public class FileTransferCache {

	/**
	 * The instance comes from the nested holder class, and the private constructor allows no other
	 * instance.
	 */
	public static FileTransferCache INSTANCE = LazyHolder.INSTANCE;
	public Map<String, Sender> senderMap = new HashMap<>();
	public Map<String, Receiver> receverMap = new HashMap<>();
	public Map<SelectionKey, String> fileSelectKeyMap = new HashMap<>();
	protected ExecutorService exec = Executors.newCachedThreadPool();

	private FileTransferCache() {
	}

	/**
	 * A Sender must be put in senderMap before this call, or the key is recorded and no transfer
	 * starts. An IOException from sendFile is printed and not rethrown.
	 */
	public void fileRegisterCache(SelectionKey key, FileMessage message) {
		fileSelectKeyMap.put(key, message.getFileKey());
		// 检查是否是sender来发起上传文件
		if (this.isSender(message.getFileKey())) {
			Sender sender = this.senderMap.get(message.getFileKey());
			try {
				sender.sendFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * True only when a non-null Sender is mapped; an absent key and a key mapped to null both give
	 * false.
	 */
	public boolean isSender(String fileKey) {
		return this.senderMap.get(fileKey) != null;
	}

	private static class LazyHolder {
		private static final FileTransferCache INSTANCE = new FileTransferCache();
	}

}
