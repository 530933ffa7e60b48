package com.belviro.hmt.service;

/**
 * 登录时对连接的操作：连接成功后发送登录请求，连接失败时提示
 */
public interface LoginProcessor extends SuperConnectProcessor {

}
