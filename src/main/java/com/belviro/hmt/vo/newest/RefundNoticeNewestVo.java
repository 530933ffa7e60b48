package com.belviro.hmt.vo.newest;

import com.belviro.enums.EnumNewestType;

/**
 * 退款单信息
 *
 */
public class RefundNoticeNewestVo extends NewestVo{

	private static final long serialVersionUID = 1L;

	/**
	 * Always starts as REFUND_NOTICE.
	 */
	public RefundNoticeNewestVo(){
		this.setNewestType(EnumNewestType.REFUND_NOTICE);
	}

	/**
	 * Equal only to another refund notice that the parent type also considers equal.
	 */
	@Override
	public boolean equals(Object object) {
		return object instanceof RefundNoticeNewestVo && super.equals(object);
	}

}
