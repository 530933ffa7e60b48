package com.belviro.android.common.Interface;

import com.belviro.android.news.entity.AreaEntity;

/**
 * MapUtils 定位结果的回调
 */
public interface MapLocationInterface {

    void onLocationSuccess(AreaEntity areaEntity);

    void onLocationError(String errorInfo);
}
