package com.belviro.hmt.domain;

/**
 * @Description 群聊语音消息
 */
public class VoiceGroupMessage extends SuperGroupMessage {

	private static final long serialVersionUID = 1L;

	/**
	 * 文件内容（缩略图、语音等的字节）
	 */
	private byte[] bytes;

	/**
	 * 语音文件名
	 */
	private String filename;

	/**
	 * 语音时长（秒）
	 */
	private int senconds;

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

	public int getSenconds() {
		return senconds;
	}

	public void setSenconds(int senconds) {
		this.senconds = senconds;
	}

}
