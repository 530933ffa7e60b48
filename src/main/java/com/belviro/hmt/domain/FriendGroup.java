package com.belviro.hmt.domain;

import com.belviro.enums.EnumGroupStatus;

import java.io.Serializable;

/**
 * @Description 好友分组
 */
public class FriendGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 主键
	 */
	private Integer id;

	/**
	 * 本地id
	 */
	private Integer localid;

	/**
	 * 分组名
	 */
	private String name;

	/**
	 * 用户名
	 */
	private String username;

	/**
	 * 排序
	 */
	private Integer sort;

	/**
	 * 创建时间
	 */
	private String date;

	/**
	 * 能否删除
	 */
	private EnumGroupStatus status;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getLocalid() {
		return localid;
	}

	public void setLocalid(Integer localid) {
		this.localid = localid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public EnumGroupStatus getStatus() {
		return status;
	}

	public void setStatus(EnumGroupStatus status) {
		this.status = status;
	}

}
