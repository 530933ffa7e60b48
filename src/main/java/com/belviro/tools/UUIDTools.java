/*
 * Produces a random version 4 UUID as its standard 36-character hyphenated string.
 */
package com.belviro.tools;

import java.util.UUID;

public class UUIDTools {
	/**
	 * 创建随机UUID字符串
	 */
	public static String create(){
		UUID uuid = UUID.randomUUID();
		return uuid.toString();
	}

}
