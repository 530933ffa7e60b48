/*
 * Holds one node of a layered area hierarchy: its own layer code, its parent's layer code, a
 * display name, a detail name, a location status value and an isLast flag. It is Serializable, so
 * it can be passed or stored as a whole. The three-argument constructor fills only layer, name and
 * isLast, leaving the parent code, detail name and status null until their setters run.
 */
package com.belviro.android.news.entity;

import com.belviro.android.mall.tool.EnumLocationStatus;

import java.io.Serializable;

public class AreaEntity implements Serializable{

    /**
     * 父级编码
     */
    private String fatherLayer;
    /**
     * 当前层次编码
     */
    private String layer;
    private String name;
    private boolean isLast;
    private String detailName;
    private EnumLocationStatus enumLocationStatus;

    public AreaEntity(String layer,String name,boolean isLast) {
        this.layer =layer;
        this.name =name;
        this.isLast =isLast;
    }

    public AreaEntity() {
    }

    public String getFatherLayer() {
        return fatherLayer;
    }

    public void setFatherLayer(String fatherLayer) {
        this.fatherLayer = fatherLayer;
    }

    public String getLayer() {
        return layer;
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setIsLast(boolean last) {
        isLast = last;
    }

    public String getDetailName() {
        return detailName;
    }

    public void setDetailName(String detailName) {
        this.detailName = detailName;
    }

    public EnumLocationStatus getEnumLocationStatus() {
        return enumLocationStatus;
    }

    public void setEnumLocationStatus(EnumLocationStatus enumLocationStatus) {
        this.enumLocationStatus = enumLocationStatus;
    }
}
