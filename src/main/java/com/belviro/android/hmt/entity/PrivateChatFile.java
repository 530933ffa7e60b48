package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 私聊文件消息
 */
@Table(name = "PrivateChatFileHistroy")
public class PrivateChatFile extends PrivateChatEntity {
	@Column(isId = true, name = "id")
	private int id;

	@Column(name = "FILE_PATH")
	private String FILE_PATH;//文件路径（本地或服务器地址）
	@Column(name = "file_size")
	private long file_size;
	@Column(name = "file_title")
	private String file_title;//文件原名
	@Column(name = "file_status")
	private String file_status;
	@Column(name = "isGetNet")
	private String isGetNet;
	@Column(name = "isSendOk")
	private String isSendOk;
	@Column(name = "netUUid")
	private String netUUid;

	public String getFILE_PATH() {
		return FILE_PATH;
	}

	public void setFILE_PATH(String FILE_PATH) {
		this.FILE_PATH = FILE_PATH;
	}

	public long getFile_size() {
		return file_size;
	}

	public void setFile_size(long file_size) {
		this.file_size = file_size;
	}

	public String getFile_title() {
		return file_title;
	}

	public void setFile_title(String file_title) {
		this.file_title = file_title;
	}

	public String getFile_status() {
		return file_status;
	}

	public void setFile_status(String file_status) {
		this.file_status = file_status;
	}

	public String getIsGetNet() {
		return isGetNet;
	}

	public void setIsGetNet(String isGetNet) {
		this.isGetNet = isGetNet;
	}

	public String getIsSendOk() {
		return isSendOk;
	}

	public void setIsSendOk(String isSendOk) {
		this.isSendOk = isSendOk;
	}

	public String getNetUUid() {
		return netUUid;
	}

	public void setNetUUid(String netUUid) {
		this.netUUid = netUUid;
	}
}
