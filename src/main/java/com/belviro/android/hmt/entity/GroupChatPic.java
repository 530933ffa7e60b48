package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 群聊图片消息
 */
@Table(name = "GroupChatPicHistroy")
public class GroupChatPic extends GroupChatEntity {
	@Column(isId = true, name = "id")
	private int id;

	@Column(name = "picture_path")
	private String picture_path;//缩略图路径
	@Column(name = "REAL_PICTURE_PATH")
	private String REAL_PICTURE_PATH;//原图路径（本地或服务器地址）
	@Column(name = "isSendOk")
	private String isSendOk;//发送中 , 发送成功 , 发送失败
	@Column(name = "isGetNet")
	private String isGetNet;//YES 来自服务器 / NO 本地发送

	public String getPicture_path() {
		return picture_path;
	}

	public void setPicture_path(String picture_path) {
		this.picture_path = picture_path;
	}

	public String getREAL_PICTURE_PATH() {
		return REAL_PICTURE_PATH;
	}

	public void setREAL_PICTURE_PATH(String REAL_PICTURE_PATH) {
		this.REAL_PICTURE_PATH = REAL_PICTURE_PATH;
	}

	public String getIsSendOk() {
		return isSendOk;
	}

	public void setIsSendOk(String isSendOk) {
		this.isSendOk = isSendOk;
	}

	public String getIsGetNet() {
		return isGetNet;
	}

	public void setIsGetNet(String isGetNet) {
		this.isGetNet = isGetNet;
	}
}
