package com.belviro.hmt.domain;

import com.belviro.enums.EnumShareType;

/**
 * @Description 私聊分享消息
 */
public class SharePrivateMessage extends SuperPrivateMessage {

	private static final long serialVersionUID = 1L;

	/**
	 * 标题
	 */
	private String title;

	/**
	 * 描述
	 */
	private String text;

	/**
	 * 标题链接
	 */
	private String titleurl;

	/**
	 * 描述链接
	 */
	private String url;

	/**
	 * 图片链接
	 */
	private String imageurl;

	/**
	 * 分享类型
	 */
	private EnumShareType sharetype;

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

	public EnumShareType getSharetype() {
		return sharetype;
	}

	public void setSharetype(EnumShareType sharetype) {
		this.sharetype = sharetype;
	}

}
