package com.belviro.android.news.entity.ModifyNews;

import java.util.List;

/**
 * 要修改的资讯（loadPhoneInfoIOS 的返回）：地区、分类（一级或一、二级）、内容
 */
public class ModifyNews {

    private Area area;
    private List<HmClass> listClass;
    private Info info;

    public Area getArea() {
        return area;
    }

    public List<HmClass> getListClass() {
        return listClass;
    }

    public Info getInfo() {
        return info;
    }

    public static class Area {
        private String kqlayer;
        private String kqname;

        public String getKqlayer() {
            return kqlayer;
        }

        public String getKqname() {
            return kqname;
        }
    }

    public static class Info {
        private String title;
        private String summary;
        private String imageLink;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getSummary() {
            return summary;
        }

        public String getImageLink() {
            return imageLink;
        }

        public String getContent() {
            return content;
        }
    }
}
