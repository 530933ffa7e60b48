package com.belviro.android.mall.entity.Orders;

import com.belviro.android.mall.entity.MallBaseData;

import java.io.Serializable;

/**
 * 提交订单成功的返回：生成的订单 id（逗号分隔）和应付金额，交给支付页面
 */
public class OrderPayEntity extends MallBaseData {
    private ResInfo resInfo;

    public ResInfo getResInfo() {
        return resInfo;
    }

    public static class ResInfo implements Serializable {
        private String orderIds;
        private double totalPrice;

        public String getOrderIds() {
            return orderIds;
        }

        public double getTotalPrice() {
            return totalPrice;
        }
    }
}
