package com.belviro.hmt.domain;

import java.io.Serializable;

/**
 * @Description 自建群
 */
public class CustomGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 群号
	 */
	private Integer id;

	/**
	 * 群名
	 */
	private String name;

	/**
	 * 群简介
	 */
	private String brief;

	/**
	 * 群头像
	 */
	private String grouphead;

	/**
	 * 群类型
	 */
	private String grouptype;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getGrouphead() {
		return grouphead;
	}

	public void setGrouphead(String grouphead) {
		this.grouphead = grouphead;
	}

	public String getGrouptype() {
		return grouptype;
	}

	public void setGrouptype(String grouptype) {
		this.grouptype = grouptype;
	}

}
