package com.belviro.hmt.domain;

/**
 * @Description 私聊文件消息
 */
public class FilePrivateMessage extends SuperPrivateMessage {

	private static final long serialVersionUID = 1L;

	/**
	 * 文件内容（缩略图、语音等的字节）
	 */
	private byte[] bytes;

	/**
	 * 服务端文件名
	 */
	private String filename;

	/**
	 * 原文件名
	 */
	private String originalname;

	/**
	 * 文件大小
	 */
	private int filesize;

	/**
	 * 下载地址
	 */
	private String url;

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getOriginalname() {
		return originalname;
	}

	public void setOriginalname(String originalname) {
		this.originalname = originalname;
	}

	public int getFilesize() {
		return filesize;
	}

	public void setFilesize(int filesize) {
		this.filesize = filesize;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
