package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 私聊分享消息
 */
@Table(name = "PrivateChatShareHistroy")
public class PrivateChatShare extends PrivateChatEntity {
	@Column(isId = true, name = "id")
	private int id;

	@Column(name = "title")
	private String title;
	@Column(name = "text")
	private String text;
	@Column(name = "titleurl")
	private String titleurl;
	@Column(name = "url")
	private String url;
	@Column(name = "imageurl")
	private String imageurl;
	@Column(name = "sharetype")
	private String sharetype;
	@Column(name = "isGetNet")
	private String isGetNet;
	@Column(name = "isSendOk")
	private String isSendOk;
	@Column(name = "netUUid")
	private String netUUid;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTitleurl() {
		return titleurl;
	}

	public void setTitleurl(String titleurl) {
		this.titleurl = titleurl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getSharetype() {
		return sharetype;
	}

	public void setSharetype(String sharetype) {
		this.sharetype = sharetype;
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
