package com.belviro.android.mall.entity;

import java.io.Serializable;

/**
 * 地区树的一个节点：layer 为层次编码（每深一级长两位），text 为名称
 */
public class AddressChildHost implements Serializable {
    private String layer;
    private String text;

    public String getLayer() {
        return layer;
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
