package com.belviro.android.news.entity;

import java.util.List;

/**
 * 地区列表的返回：status 为 "SON"（下级列表）或 "LATERAL"（同级列表），
 * fatherAera 是列表的上级，currentAera 是请求的地区
 */
public class AreaResultEntity {

    private String status;
    private AreaEntity fatherAera;
    private AreaEntity currentAera;
    private List<AreaEntity> sonList;

    public String getStatus() {
        return status;
    }

    public AreaEntity getFatherAera() {
        return fatherAera;
    }

    public AreaEntity getCurrentAera() {
        return currentAera;
    }

    public List<AreaEntity> getSonList() {
        return sonList;
    }
}
