/*
 * Carries one content item of an information list, extending InfoBaseObj, with text, author,
 * classification, area, media and layout fields that callers fill through setters. Its image link
 * is computed when read, from the first entry of listSrc. A nested ProObj, bound to an enclosing
 * item, holds two further classification names. SearchInfoEntity builds these items from search
 * results, and FascinatingFragment reads them to fill the extras of a detail screen.
 */
package com.belviro.android.news.entity;

import java.util.List;

/**
 * Content 信息列表
 **/
public class InfoItemObj1 extends InfoBaseObj {

    /**
     * The public no-argument constructor lets callers create an empty item and fill it through
     * setters, as SearchInfoEntity does.
     */
    public InfoItemObj1() {
    }
    private Integer id;
    private String title;
    /**
     * Defaults to 4 when no view type is set.
     */
    private int viewType = 4;
    private String imageLink = "";
    private String summary;
    private String examine;
    private String content;
    private String tags;
    private String status;
    private String uname;
    private Integer click;
    private String examContent;
    private Integer reorder;
    private Integer stick;
    private String className;
    private String infoUrl;
    private String logoNote;
    /**
     * Items built by SearchInfoEntity put the publication date into fromToday and never set this
     * field, so it stays 0 for them.
     */
    private long pubDate;
    private String areaName;
    private String fromToday;
    private String tableType;
    private String userPic;
    private String userName;
    private String chanelId;
    /**
     * width and height are public Integer fields with no accessors, so they stay null unless code
     * assigns them directly.
     */
    public Integer width;
    public Integer height;
    /**
     * Image URL list; its first element is what getImageLink returns.
     */
    private List<String> listSrc;
    private String vidloSrc;
    private String vidloImgSrc;
    private String yzdUrl;
    private int fromType;
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * With listSrc ["a.jpg", "b.jpg"] it returns "a.jpg", and with a null or empty list it returns
     * an empty string, so callers never get null here.
     */
    public String getImageLink() {
        return listSrc != null && listSrc.size() > 0 ? listSrc.get(0) : "";
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getExamine() {
        return examine;
    }

    public void setExamine(String examine) {
        this.examine = examine;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public Integer getClick() {
        return click;
    }

    public void setClick(Integer click) {
        this.click = click;
    }

    public String getExamContent() {
        return examContent;
    }

    public void setExamContent(String examContent) {
        this.examContent = examContent;
    }

    public Integer getReorder() {
        return reorder;
    }

    public void setReorder(Integer reorder) {
        this.reorder = reorder;
    }

    public Integer getStick() {
        return stick;
    }

    public void setStick(Integer stick) {
        this.stick = stick;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getInfoUrl() {
        return infoUrl;
    }

    public void setInfoUrl(String infoUrl) {
        this.infoUrl = infoUrl;
    }

    public String getLogoNote() {
        return logoNote;
    }

    public void setLogoNote(String logoNote) {
        this.logoNote = logoNote;
    }

    public long getPubDate() {
        return pubDate;
    }

    public void setPubDate(long pubDate) {
        this.pubDate = pubDate;
    }

    public String getFromToday() {
        return fromToday;
    }

    public void setFromToday(String fromToday) {
        this.fromToday = fromToday;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getTableType() {
        return tableType;
    }

    public void setTableType(String tableType) {
        this.tableType = tableType;
    }

    /**
     * Null until setPropObj is called; SearchInfoEntity sets one for each item it builds.
     */
    private ProObj propObj;
    public ProObj getPropObj() {
        return propObj;
    }

    public void setPropObj(ProObj propObj) {
        this.propObj = propObj;
    }

    /**
     * Non-static inner class, so each instance must be created from an existing item, as in
     * item.new ProObj(). SearchInfoEntity fills its two names from a search result's second-level
     * name and category name.
     */
    public class ProObj{
        private String xiaoClassName;
        private String threeClass;

        public String getXiaoClassName() {
            return xiaoClassName;
        }

        public void setXiaoClassName(String xiaoClassName) {
            this.xiaoClassName = xiaoClassName;
        }

        public String getThreeClass() {
            return threeClass;
        }

        public void setThreeClass(String threeClass) {
            this.threeClass = threeClass;
        }
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public String getChanelId() {
        return chanelId;
    }

    public void setChanelId(String chanelId) {
        this.chanelId = chanelId;
    }

    public List<String> getListSrc() {
        return listSrc;
    }

    public void setListSrc(List<String> listSrc) {
        this.listSrc = listSrc;
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * Takes an Integer but the field is an int, so the value is unboxed and a null argument throws
     * NullPointerException.
     */
    public void setViewType(Integer viewType) {
        this.viewType = viewType;
    }

    public String getVidloSrc() {
        return vidloSrc;
    }

    public void setVidloSrc(String vidloSrc) {
        this.vidloSrc = vidloSrc;
    }

    public String getVidloImgSrc() {
        return vidloImgSrc;
    }

    public void setVidloImgSrc(String vidloImgSrc) {
        this.vidloImgSrc = vidloImgSrc;
    }

    public String getYzdUrl() {
        return yzdUrl;
    }

    public void setYzdUrl(String yzdUrl) {
        this.yzdUrl = yzdUrl;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }
}
