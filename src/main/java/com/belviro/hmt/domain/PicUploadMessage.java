package com.belviro.hmt.domain;

/**
 * @Description 私聊图片消息
 */
public class PicUploadMessage extends SuperPrivateMessage {

	private static final long serialVersionUID = 1L;

	/**
	 * 文件内容（缩略图、语音等的字节）
	 */
	private byte[] bytes;

	/**
	 * 原图地址
	 */
	private String url;

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
