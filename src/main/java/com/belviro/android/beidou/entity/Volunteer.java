package com.belviro.android.beidou.entity;

import java.io.Serializable;

/**
 * 志愿者：姓名、头像路径（接在LOGIN_HOST后）和星级
 */
public class Volunteer implements Serializable {

    private String name;
    private String headPic;
    private float level;

    public String getName() {
        return name;
    }

    public String getHeadPic() {
        return headPic;
    }

    public float getLevel() {
        return level;
    }
}
