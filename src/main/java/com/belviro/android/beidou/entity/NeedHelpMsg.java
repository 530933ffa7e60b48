package com.belviro.android.beidou.entity;

import java.io.Serializable;

/**
 * 推送来的求助消息（JPush标题"NEED_HELPER"）：求助者和求助位置
 */
public class NeedHelpMsg implements Serializable {

    private User user;
    private Coordinate coordinate;

    public User getUser() {
        return user;
    }

    public Coordinate getCoordinate() {
        return coordinate;
    }

    /**
     * 求助者：登录名、昵称、头像路径（接在LOGIN_HOST后）
     */
    public static class User implements Serializable {
        private String name;
        private String nickname;
        private String headpic;

        public String getName() {
            return name;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadpic() {
            return headpic;
        }
    }
}
