package com.belviro.android.hmt.entity;

import com.belviro.hmt.vo.UserInfoVo;

/**
 * 通讯录匹配（matchingUser.do）返回的一个已注册用户
 */
public class UserInfoVoImp extends UserInfoVo {
	private static final long serialVersionUID = 1L;
}
