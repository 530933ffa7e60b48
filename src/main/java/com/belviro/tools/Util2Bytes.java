package com.belviro.tools;

/**
 * 4字节的包头（高位在前）转为整数
 */
public class Util2Bytes {

	public static int bytes2bigint(byte[] bytes) {
		return ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
	}
}
