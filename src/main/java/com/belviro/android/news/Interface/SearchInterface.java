package com.belviro.android.news.Interface;

import com.belviro.android.news.entity.ClassfyEntity;

/**
 * 资讯搜索页面（SearchNewsActivity）给它的碎片的回调
 */
public interface SearchInterface {

    /**
     * 点了一级分类
     */
    void fiClassfyItemClick(ClassfyEntity classfyEntity);

    /**
     * 搜索结果加载完（成功或失败）
     */
    void loadingFinish();
}
