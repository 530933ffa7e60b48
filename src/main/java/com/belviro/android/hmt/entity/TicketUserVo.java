package com.belviro.android.hmt.entity;

import com.belviro.android.common.entity.User;

/**
 * 单点登录（ssoJsonLogin.do、phoneNumLogin.do）的返回：error 为登录失败；成功时 ticketVo 带 IM 服务器认可的 ticket，
 * user 为登录的用户
 */
public class TicketUserVo {
    private boolean error;
    private TicketVo ticketVo;
    private User user;

    public boolean isError() {
        return error;
    }

    public TicketVo getTicketVo() {
        return ticketVo;
    }

    public User getUser() {
        return user;
    }

    public static class TicketVo {
        private String ticketEncryptKey;

        public String getTicketEncryptKey() {
            return ticketEncryptKey;
        }
    }
}
