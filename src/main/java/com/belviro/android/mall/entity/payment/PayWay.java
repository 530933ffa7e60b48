package com.belviro.android.mall.entity.payment;

import java.io.Serializable;

/**
 * 店铺支持的支付方式，type 见 CustomRadioGroup
 */
public class PayWay implements Serializable {
    private int type;

    public int getType() {
        return type;
    }
}
