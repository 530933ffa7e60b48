package com.belviro.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileTools {

	/**
	 * 文件夹不存在时创建
	 */
	public static void createFolder(String path) {
		File folder = new File(path);
		if (!folder.exists()) {
			folder.mkdirs();
		}
	}

	/**
	 * 把字节写入文件，已有的文件被覆盖
	 */
	public static void createFile(byte[] bytes, String filePath) throws IOException {
		FileOutputStream out = new FileOutputStream(filePath);
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
	}
}
