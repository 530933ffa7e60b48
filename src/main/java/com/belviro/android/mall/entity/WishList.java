package com.belviro.android.mall.entity;

import java.util.List;

/**
 * 求购信息列表：买家发布的求购和卖家的回复
 */
public class WishList extends MallBaseData {
    private List<Wish> resInfo;

    public List<Wish> getResInfo() {
        return resInfo;
    }

    public static class Wish {
        private int id;
        private String title;
        private String content;
        private String buyerName;
        private String reply;

        public int getId() {
            return id;
        }

        @Override
        public String toString() {
            String text = title + "\n" + content;
            if (buyerName != null) {
                text = buyerName + "：" + text;
            }
            if (reply != null) {
                text = text + "\n回复：" + reply;
            }
            return text;
        }
    }
}
