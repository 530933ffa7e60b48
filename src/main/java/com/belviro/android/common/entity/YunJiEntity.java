package com.belviro.android.common.entity;

/**
 * 云集里的一个应用：图标、名称、包名
 */
public class YunJiEntity {

    private int imgFlag;
    private String title;
    private String packageName;

    public int getImgFlag() {
        return imgFlag;
    }

    public void setImgFlag(int imgFlag) {
        this.imgFlag = imgFlag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
