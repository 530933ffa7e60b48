package com.belviro.android.news.entity;

import java.io.Serializable;

/**
 * 资讯一级分类：图标、名称、分类 id（即资讯类别 type）
 */
public class ClassfyEntity implements Serializable {

    private int iconId;
    private String title;
    private int id;

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
