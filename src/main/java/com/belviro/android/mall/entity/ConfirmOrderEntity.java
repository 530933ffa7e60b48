package com.belviro.android.mall.entity;

import com.belviro.android.mall.entity.Orders.MyShopCarGoods;
import com.belviro.android.mall.entity.payment.PayWay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 结算页数据：各店铺的商品、支付方式、优惠券，无法送达的商品和总价
 */
public class ConfirmOrderEntity extends MallBaseData {
    private ResInfo resInfo;

    public ResInfo getResInfo() {
        return resInfo;
    }

    public static class ResInfo implements Serializable {
        private double totalPrice;
        private double deliverPrice;
        private double shouldPrice;
        private List<Store> storeBuyCartDtos;
        private List<MyShopCarGoods> noDeliver;

        public double getTotalPrice() {
            return totalPrice;
        }

        public double getDeliverPrice() {
            return deliverPrice;
        }

        public double getShouldPrice() {
            return shouldPrice;
        }

        public List<Store> getStoreBuyCartDtos() {
            return storeBuyCartDtos;
        }

        public List<MyShopCarGoods> getNoDeliver() {
            return noDeliver;
        }
    }

    public static class Store implements Serializable {
        private int storeId;
        private String storeName;
        private String deliverFee;
        private List<MyShopCarGoods> buyCarts;
        private List<PayWay> payManages;
        private ArrayList<Coupon> couponList;

        public int getStoreId() {
            return storeId;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getDeliverFee() {
            return deliverFee;
        }

        public List<MyShopCarGoods> getBuyCarts() {
            return buyCarts;
        }

        public List<PayWay> getPayManages() {
            return payManages;
        }

        public ArrayList<Coupon> getCouponList() {
            return couponList;
        }
    }
}
