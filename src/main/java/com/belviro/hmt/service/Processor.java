package com.belviro.hmt.service;

import com.belviro.hmt.domain.IdentifyEvent;

/**
 * 注册到Client的观察者，收到服务端推送时以事件通知
 */
public interface Processor {

	void actionPerformed(IdentifyEvent event);
}
