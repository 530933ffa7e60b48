package com.belviro.android.news.entity.searchEntity;

import java.util.List;

/**
 * 搜索结果里的一条资讯（searchJsonMb 的 listResult）
 */
public class InfoEntity {

    private String infoId;
    private String infoTitle;
    private String infoContent;
    private Integer viewType;
    private String vidloSrc;
    private String vidloImgSrc;
    private List<String> infoPic;
    private String kqValue;
    private String pubDate;
    private String chanelId;
    private List<String> listSrc;
    private String secondName;
    private String cateName;

    public String getInfoId() {
        return infoId;
    }

    public String getInfoTitle() {
        return infoTitle;
    }

    public String getInfoContent() {
        return infoContent;
    }

    public Integer getViewType() {
        return viewType;
    }

    public String getVidloSrc() {
        return vidloSrc;
    }

    public String getVidloImgSrc() {
        return vidloImgSrc;
    }

    public List<String> getInfoPic() {
        return infoPic;
    }

    public String getKqValue() {
        return kqValue;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getChanelId() {
        return chanelId;
    }

    public List<String> getListSrc() {
        return listSrc;
    }

    public String getSecondName() {
        return secondName;
    }

    public String getCateName() {
        return cateName;
    }
}
