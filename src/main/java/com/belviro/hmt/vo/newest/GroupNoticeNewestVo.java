package com.belviro.hmt.vo.newest;

import com.belviro.enums.EnumNewestType;

/**
 * 群通知最新消息
 */
public class GroupNoticeNewestVo extends NewestVo {

	private static final long serialVersionUID = 1L;

	/**
	 * Always starts as GROUP_NOTICE.
	 */
	public GroupNoticeNewestVo() {
		this.setNewestType(EnumNewestType.GROUP_NOTICE);
	}

}
