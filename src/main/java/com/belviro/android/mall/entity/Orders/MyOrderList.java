package com.belviro.android.mall.entity.Orders;

import com.belviro.android.mall.entity.JudgeGoodsEntity;
import com.belviro.android.mall.entity.MallBaseData;

import java.util.List;

/**
 * 订单列表（买家的订单、卖家店铺的订单），每个订单带它的商品
 */
public class MyOrderList extends MallBaseData {
    private List<Order> resInfo;

    public List<Order> getResInfo() {
        return resInfo;
    }

    public static class Order {
        private int orderId;
        private String code;
        private String orderState;
        private String orderStateName;
        private String storeName;
        private double totalPrice;
        private List<JudgeGoodsEntity> items;

        public int getOrderId() {
            return orderId;
        }

        public String getCode() {
            return code;
        }

        public String getOrderState() {
            return orderState;
        }

        public String getOrderStateName() {
            return orderStateName;
        }

        public String getStoreName() {
            return storeName;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public List<JudgeGoodsEntity> getItems() {
            return items;
        }
    }
}
