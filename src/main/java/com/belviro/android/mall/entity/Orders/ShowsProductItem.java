package com.belviro.android.mall.entity.Orders;

import java.io.Serializable;

/**
 * 新订单里的一种商品
 */
public class ShowsProductItem implements Serializable {
	private String productName;
	private String productParams;//规格
	private Double productPrice;
	private Integer amount;
	private String snapshotImg;//商品快照图片

	private static final long serialVersionUID = 1L;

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
