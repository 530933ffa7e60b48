package com.belviro.android.beidou.entity;

import java.util.List;

/**
 * 我的上报列表（phone/report/get.do）
 */
public class MyReportEntity {

    private ResInfoBean resInfo;

    public ResInfoBean getResInfo() {
        return resInfo;
    }

    public static class ResInfoBean {
        private List<ReportsBean> reports;

        public List<ReportsBean> getReports() {
            return reports;
        }

        /**
         * 一条上报：内容（HTML）和上报地址
         */
        public static class ReportsBean {
            private String contend;
            private String detailaddress;

            public String getContend() {
                return contend;
            }

            public String getDetailaddress() {
                return detailaddress;
            }
        }
    }
}
