package com.belviro.android.mall.entity.Orders;

import com.belviro.android.mall.entity.MallBaseData;

import java.util.List;

/**
 * 卖家不接单时可选的原因列表
 */
public class OrderReasonEntity extends MallBaseData {
    private List<Reason> resInfo;

    public List<Reason> getResInfo() {
        return resInfo;
    }

    public static class Reason {
        private int id;
        private String reason;

        public int getId() {
            return id;
        }

        public String getReason() {
            return reason;
        }
    }
}
