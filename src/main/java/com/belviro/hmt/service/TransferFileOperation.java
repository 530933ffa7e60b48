package com.belviro.hmt.service;

import com.belviro.hmt.vo.FileMessage;

/**
 * 文件传输完成后的操作
 */
public interface TransferFileOperation {

	void sucessTransfer(FileMessage fileMessage);
}
