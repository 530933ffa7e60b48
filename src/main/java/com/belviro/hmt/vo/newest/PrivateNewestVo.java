package com.belviro.hmt.vo.newest;

import com.belviro.enums.EnumNewestType;

/**
 * 私聊最新消息
 */
public class PrivateNewestVo extends NewestVo {

	private static final long serialVersionUID = 1L;

	/**
	 * 好友名
	 */
	private String userid;

	/**
	 * 好友备注
	 */
	private String markName;

	/**
	 * Always starts as PRVIVATE.
	 */
	public PrivateNewestVo() {
		this.setNewestType(EnumNewestType.PRVIVATE);
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getMarkName() {
		return markName;
	}

	public void setMarkName(String markName) {
		this.markName = markName;
	}

}
