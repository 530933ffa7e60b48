package com.belviro.hmt.vo.newest;

import com.belviro.enums.EnumNewestType;

/**
 * 好友验证最新消息
 */
public class ValidateNewestVo extends NewestVo {

	private static final long serialVersionUID = 1L;

	/**
	 * Always starts as VALIDATE.
	 */
	public ValidateNewestVo() {
		this.setNewestType(EnumNewestType.VALIDATE);
	}

}
