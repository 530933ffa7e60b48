package com.belviro.android.mall.entity.Orders;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 服务器推送的一个新订单（IM 消息）：订单号、下单时间、总价、店铺与商品
 */
public class ShowsItem implements Serializable {
	private Integer id;
	private String code;//订单编号
	private Date createDate;
	private Double totalPrice;
	private String storeName;
	private List<ShowsProductItem> items;

	private static final long serialVersionUID = 1L;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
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

	public List<ShowsProductItem> getItems() {
		return items;
	}

	public void setItems(List<ShowsProductItem> items) {
		this.items = items;
	}
}
