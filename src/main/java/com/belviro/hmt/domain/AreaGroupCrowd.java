package com.belviro.hmt.domain;

import java.io.Serializable;

/**
 * @Description 区域群
 */
public class AreaGroupCrowd implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 区域layer（区域群id）
	 */
	private String arealayer;

	/**
	 * 区域名
	 */
	private String aeraname;

	public String getArealayer() {
		return arealayer;
	}

	public void setArealayer(String arealayer) {
		this.arealayer = arealayer;
	}

	public String getAeraname() {
		return aeraname;
	}

	public void setAeraname(String aeraname) {
		this.aeraname = aeraname;
	}

}
