package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 私聊语音消息
 */
@Table(name = "PrivateChatAudioHistroy")
public class PrivateChatAudio extends PrivateChatEntity {
	@Column(isId = true, name = "id")
	private int id;

	@Column(name = "filePath")
	private String filePath;//语音文件路径
	@Column(name = "time")
	private int time;//语音长度（秒）
	@Column(name = "isSendOk")
	private String isSendOk;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getIsSendOk() {
		return isSendOk;
	}

	public void setIsSendOk(String isSendOk) {
		this.isSendOk = isSendOk;
	}
}
