package com.belviro.android.news.entity;

import java.util.List;

/**
 * 资讯轮播图（topLunboImg 的返回）
 */
public class InfoCarouselEntity {

    private List<ImgEntity> listPhoneLunboImg;

    public List<ImgEntity> getListPhoneLunboImg() {
        return listPhoneLunboImg;
    }

    public static class ImgEntity {
        private String image;

        public String getImage() {
            return image;
        }
    }
}
