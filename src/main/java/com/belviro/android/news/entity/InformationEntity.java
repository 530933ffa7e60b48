package com.belviro.android.news.entity;

import java.util.List;

/**
 * 资讯列表的一页（phoneInfoList、topLineList 的返回）
 */
public class InformationEntity {

    private List<InfoItemObj1> infoList;
    private Page page;

    public List<InfoItemObj1> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<InfoItemObj1> infoList) {
        this.infoList = infoList;
    }

    public Page getPage() {
        return page;
    }

    /**
     * 分页信息：下一页的页码，是否还有下一页
     */
    public static class Page {
        private int nextPage;
        private boolean hasNext;

        public int getNextPage() {
            return nextPage;
        }

        public boolean isHasNext() {
            return hasNext;
        }
    }
}
