package com.belviro.enums;

/**
 * Kind of shared content: news community content, store, or goods.
 */
public enum EnumShareType {
	
	//新闻社区内容
	NEWS,
	//商行
	STORE,
	//商品
	GOODS
	
}
