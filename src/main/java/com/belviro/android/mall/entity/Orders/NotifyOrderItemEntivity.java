package com.belviro.android.mall.entity.Orders;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 本地保存的新订单里的一种商品，以 orderId 关联订单
 */
@Table(name = "NotifyOrderItemEntivity")
public class NotifyOrderItemEntivity {
	@Column(isId = true, name = "id")
	private int id;

	@Column(name = "orderId")
	private Integer orderId;
	@Column(name = "productName")
	private String productName;
	@Column(name = "productParams")
	private String productParams;
	@Column(name = "productPrice")
	private Double productPrice;
	@Column(name = "amount")
	private Integer amount;
	@Column(name = "snapshotImg")
	private String snapshotImg;

	public Integer getOrderId() {
		return orderId;
	}

	public void setOrderId(Integer orderId) {
		this.orderId = orderId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductParams() {
		return productParams;
	}

	public void setProductParams(String productParams) {
		this.productParams = productParams;
	}

	public Double getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(Double productPrice) {
		this.productPrice = productPrice;
	}

	public Integer getAmount() {
		return amount;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}

	public String getSnapshotImg() {
		return snapshotImg;
	}

	public void setSnapshotImg(String snapshotImg) {
		this.snapshotImg = snapshotImg;
	}
}
