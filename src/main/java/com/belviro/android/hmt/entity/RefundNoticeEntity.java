package com.belviro.android.hmt.entity;

import java.util.Date;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 一条退款通知
 */
@Table(name = "RefundNoticeEntity")
public class RefundNoticeEntity {
	@Column(isId = true, name = "id")
	private int id;

	@Column(name = "userId")
	private String userId;
	@Column(name = "title")
	private String title;
	@Column(name = "money")
	private Double money;
	@Column(name = "paymenttime")
	private Date paymenttime;
	@Column(name = "reason")
	private String reason;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
