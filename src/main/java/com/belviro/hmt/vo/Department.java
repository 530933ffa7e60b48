package com.belviro.hmt.vo;

import java.io.Serializable;

/**
 * 部门（区域）
 */
public class Department implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 区域layer
	 */
	private String layer;

	/**
	 * 部门名
	 */
	private String name;

	public String getLayer() {
		return layer;
	}

	public void setLayer(String layer) {
		this.layer = layer;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
