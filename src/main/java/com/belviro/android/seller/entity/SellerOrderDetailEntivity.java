package com.belviro.android.seller.entity;

import com.belviro.android.mall.entity.MallBaseData;

import java.util.Date;
import java.util.List;

/**
 * 卖家看到的订单详情：收货人、订单、优惠券、商品、买家
 */
public class SellerOrderDetailEntivity extends MallBaseData {
    private ResInfo resInfo;

    public ResInfo getResInfo() {
        return resInfo;
    }

    public static class ResInfo {
        private ContactInfo ordersContactInfo;
        private Orders orders;
        private Coupon coupon;
        private List<Item> items;
        private String orderStateName;
        private String buyerName;

        public ContactInfo getOrdersContactInfo() {
            return ordersContactInfo;
        }

        public Orders getOrders() {
            return orders;
        }

        public Coupon getCoupon() {
            return coupon;
        }

        public List<Item> getItems() {
            return items;
        }

        public String getOrderStateName() {
            return orderStateName;
        }

        public String getBuyerName() {
            return buyerName;
        }
    }

    public static class ContactInfo {
        private String recipients;
        private String mobile;
        private String address;

        public String getRecipients() {
            return recipients;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddress() {
            return address;
        }
    }

    public static class Orders {
        private String code;
        private String orderState;
        private String notices;
        private double totalPrice;
        private double productPrice;
        private double deliverFee;
        private double payableFee;
        private String payableWay;
        private String account;
        private Date createDate;
        private Date payableDate;
        private String payOrderImage;

        public String getCode() {
            return code;
        }

        public String getOrderState() {
            return orderState;
        }

        public String getNotices() {
            return notices;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public double getProductPrice() {
            return productPrice;
        }

        public double getDeliverFee() {
            return deliverFee;
        }

        public double getPayableFee() {
            return payableFee;
        }

        public String getPayableWay() {
            return payableWay;
        }

        public String getAccount() {
            return account;
        }

        public Date getCreateDate() {
            return createDate;
        }

        public Date getPayableDate() {
            return payableDate;
        }

        public String getPayOrderImage() {
            return payOrderImage;
        }
    }

    public static class Coupon {
        private double usePrice;

        public double getUsePrice() {
            return usePrice;
        }
    }

    public static class Item {
        private String productCode;
        private String productName;
        private double productPrice;
        private int amount;
        private String snapshotImg;

        public String getProductCode() {
            return productCode;
        }

        public String getProductName() {
            return productName;
        }

        public double getProductPrice() {
            return productPrice;
        }

        public int getAmount() {
            return amount;
        }

        public String getSnapshotImg() {
            return snapshotImg;
        }
    }
}
