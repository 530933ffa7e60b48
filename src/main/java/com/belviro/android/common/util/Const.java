package com.belviro.android.common.util;

/**
 * 广播的 action 与 Intent 的 key
 */
public class Const {
    /** 登录界面登录成功 */
    public static final String ACTION_LOGIN = "com.belviro.action.LOGIN";
    /** 后台 LoginService 登录成功 */
    public static final String ACTION_LOGIN_SERVICE = "com.belviro.action.LOGIN_SERVICE";
    /** 登录成功的用户（User） */
    public static final String KEY_LOGIN_SUCCESS = "login_success_user";
    /** 选中的地区 */
    public static final String KEY_SELECT_ADDRESS = "select_address";
}
