package com.belviro.android.news.entity;

/**
 * 上传成功的商城图片：服务器地址和本地路径
 */
public class ReleaseMallImgResInfo {

    private String imgUrl;
    private String localUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }
}
