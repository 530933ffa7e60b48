package com.belviro.hmt.domain;

import com.belviro.hmt.vo.SuperMessage;

import java.util.Date;

/**
 * @Description 红包退款通知
 */
public class RefundNotice extends SuperMessage {

	private static final long serialVersionUID = 1L;

	/**
	 * 标题
	 */
	private String title;

	/**
	 * 退款原因
	 */
	private String reason;

	/**
	 * 退款金额
	 */
	private Double money;

	/**
	 * 退款时间
	 */
	private Date paymenttime;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public Double getMoney() {
		return money;
	}

	public void setMoney(Double money) {
		this.money = money;
	}

	public Date getPaymenttime() {
		return paymenttime;
	}

	public void setPaymenttime(Date paymenttime) {
		this.paymenttime = paymenttime;
	}

}
