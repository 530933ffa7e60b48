package com.belviro.tools;

/**
 * 整数转为4字节的包头（高位在前）
 */
public class Bytes2util {

	public static byte[] biginttobytes(int value) {
		byte[] bytes = new byte[4];
		bytes[0] = (byte) (value >>> 24);
		bytes[1] = (byte) (value >>> 16);
		bytes[2] = (byte) (value >>> 8);
		bytes[3] = (byte) value;
		return bytes;
	}
}
