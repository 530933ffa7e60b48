package com.belviro.android.beidou.entity;

import java.io.Serializable;

/**
 * 位置：经纬度(bd09ll)、详细地址、类型（"#people#"为志愿者，其他为急救现场）和离查询点的距离（公里）
 */
public class Coordinate implements Serializable {

    private Double longitude;
    private Double latitude;
    private String detailAddress;
    private String type;
    private double distance;

    public Double getLongitude() {
        return longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getType() {
        return type;
    }

    public double getDistance() {
        return distance;
    }
}
