package com.belviro.android.mall.entity;

import java.util.List;

/**
 * 分页的商品列表：pageFlag 为 -1 表示最后一页
 */
public class MoreProductList extends MallBaseData {
    private ProductWithPage resInfo;

    public ProductWithPage getResInfo() {
        return resInfo;
    }

    public static class ProductWithPage {
        private int pageFlag;
        private int currentPageNo;
        private List<ProductInfo> list;

        public int getPageFlag() {
            return pageFlag;
        }

        public int getCurrentPageNo() {
            return currentPageNo;
        }

        public List<ProductInfo> getList() {
            return list;
        }
    }
}
