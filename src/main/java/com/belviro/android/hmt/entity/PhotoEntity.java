package com.belviro.android.hmt.entity;

/**
 * 大图查看器里的一张图片：url 为要显示的地址（本地路径或网址），isReal 为 YES 时原图还在服务器上，
 * 由 netUrl 取回后存到本地（isLoadLoca 为 true 时正从本地读）
 */
public class PhotoEntity {
	private String url;
	private String thumbnailUrl;//缩略图路径
	private String netUrl;
	private String subId;//所属消息
	private String isReal;
	private boolean isLoadLoca;
	private String title;//图片说明

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getNetUrl() {
		return netUrl;
	}

	public void setNetUrl(String netUrl) {
		this.netUrl = netUrl;
	}

	public String getSubId() {
		return subId;
	}

	public void setSubId(String subId) {
		this.subId = subId;
	}

	public String getIsReal() {
		return isReal;
	}

	public void setIsReal(String isReal) {
		this.isReal = isReal;
	}

	public boolean isLoadLoca() {
		return isLoadLoca;
	}

	public void setIsLoadLoca(boolean isLoadLoca) {
		this.isLoadLoca = isLoadLoca;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
