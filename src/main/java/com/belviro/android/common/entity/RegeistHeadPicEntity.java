package com.belviro.android.common.entity;

import java.util.List;

/**
 * 注册时可选的服务器头像路径
 */
public class RegeistHeadPicEntity {
    private List<String> headPics;

    public List<String> getHeadPics() {
        return headPics;
    }
}
