package com.belviro.android.mall.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.util.Date;

/**
 * 选过的地区的历史记录，type 区分用处（如 "mall"）
 */
@Table(name = "change_address")
public class ChangeAddresssEntity {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "type")
    private String type;
    @Column(name = "layer")
    private String layer;
    @Column(name = "text")
    private String text;
    @Column(name = "detailFatherName")
    private String detailFatherName;
    @Column(name = "isLast")
    private boolean isLast;
    @Column(name = "date")
    private Date date;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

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

    public String getDetailFatherName() {
        return detailFatherName;
    }

    public void setDetailFatherName(String detailFatherName) {
        this.detailFatherName = detailFatherName;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
