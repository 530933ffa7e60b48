package com.belviro.hmt.domain;

/**
 * @Description 私聊语音消息
 */
public class RecoderVoiceMessage extends SuperPrivateMessage {

	private static final long serialVersionUID = 1L;

	/**
	 * 文件内容（缩略图、语音等的字节）
	 */
	private byte[] bytes;

	/**
	 * 语音文件名
	 */
	private String fileName;

	/**
	 * 语音时长（秒）
	 */
	private int seconds;

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getSeconds() {
		return seconds;
	}

	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}

}
