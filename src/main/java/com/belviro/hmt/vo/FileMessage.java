package com.belviro.hmt.vo;

import java.io.Serializable;

/**
 * 文件传输消息
 */
public class FileMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 文件传输的key
	 */
	private String fileKey;

	/**
	 * 文件目录
	 */
	private String filePath;

	/**
	 * 文件名
	 */
	private String fileName;

	/**
	 * 文件类型
	 */
	private FileType fileType;

	/**
	 * 文件类型
	 */
	public enum FileType {
		IMG, FILE
	}

	public String getFileKey() {
		return fileKey;
	}

	public void setFileKey(String fileKey) {
		this.fileKey = fileKey;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public FileType getFileType() {
		return fileType;
	}

	public void setFileType(FileType fileType) {
		this.fileType = fileType;
	}

}
