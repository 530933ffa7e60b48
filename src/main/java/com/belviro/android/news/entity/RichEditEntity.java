package com.belviro.android.news.entity;

import java.io.Serializable;

/**
 * 打开富文本编辑页面的参数：初始HTML、编号、标题和标题栏颜色、返回用的请求码、
 * 图片/视频/语音的上传地址和类型
 */
public class RichEditEntity implements Serializable {

    private String html;
    private String uniqCode;
    private String title;
    private int titleColor;
    private int requestCode;
    private String imageUrl;
    private String videoUrl;
    private String voiceUrl;
    private String type;

    public RichEditEntity(String html, String uniqCode, String title, int titleColor, int requestCode,
                          String imageUrl, String videoUrl, String voiceUrl, String type) {
        this.html = html;
        this.uniqCode = uniqCode;
        this.title = title;
        this.titleColor = titleColor;
        this.requestCode = requestCode;
        this.imageUrl = imageUrl;
        this.videoUrl = videoUrl;
        this.voiceUrl = voiceUrl;
        this.type = type;
    }

    public String getHtml() {
        return html;
    }

    public String getTitle() {
        return title;
    }

    /** 颜色资源id */
    public int getTitleColor() {
        return titleColor;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
