package com.belviro.hmt.vo;

import java.io.Serializable;

/**
 * 区域
 */
public class AreaVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 区域名
	 */
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
