package com.belviro.android.news.entity;

/**
 * 商城图片上传的应答：state 0成功，-1失败，1失败并带stateInfo
 */
public class ReleaseMallImgEntity {

    private int state;
    private String stateInfo;
    private ReleaseMallImgResInfo resInfo;

    public int getState() {
        return state;
    }

    public String getStateInfo() {
        return stateInfo;
    }

    public ReleaseMallImgResInfo getResInfo() {
        return resInfo;
    }
}
