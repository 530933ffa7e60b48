package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 本地保存的自定义表情；type 为 option 的一行是表情面板里的“添加”格
 */
@Table(name = "LocalCustomExpressions")
public class LocalCustomExpressions {
	@Column(name = "userName")
	private String userName;
	@Column(name = "type")
	private String type;
	@Column(name = "date")
	private String date;
	@Column(name = "netId")
	private Integer netId;//服务器上的表情 id
	@Column(name = "netUrl")
	private String netUrl;
	@Column(name = "locaUrl")
	private String locaUrl;//下载到本地的文件路径

	@Column(isId = true, name = "id")
	private Integer id;

	/**
	 * 管理界面里是否被选中，不存库
	 */
	private boolean select;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Integer getNetId() {
		return netId;
	}

	public void setNetId(Integer netId) {
		this.netId = netId;
	}

	public String getNetUrl() {
		return netUrl;
	}

	public void setNetUrl(String netUrl) {
		this.netUrl = netUrl;
	}

	public String getLocaUrl() {
		return locaUrl;
	}

	public void setLocaUrl(String locaUrl) {
		this.locaUrl = locaUrl;
	}
}
