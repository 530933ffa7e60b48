package com.belviro.android.mall.entity.Orders;

import java.util.Date;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 本地保存的新订单通知；orderId 为主键，同一订单再推送时替换原来的一行；readState 为 noRead 时未读
 */
@Table(name = "NotifyOrderEntivity")
public class NotifyOrderEntivity {
	@Column(name = "userId")
	private String userId;
	@Column(name = "code")
	private String code;
	@Column(name = "createDate")
	private Date createDate;
	@Column(name = "totalPrice")
	private Double totalPrice;
	@Column(name = "storeName")
	private String storeName;
	@Column(name = "readState")
	private String readState;

	@Column(isId = true, autoGen = false, name = "orderId")
	private Integer orderId;

	public Integer getOrderId() {
		return orderId;
	}

	public void setOrderId(Integer orderId) {
		this.orderId = orderId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(Double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getReadState() {
		return readState;
	}

	public void setReadState(String readState) {
		this.readState = readState;
	}
}
