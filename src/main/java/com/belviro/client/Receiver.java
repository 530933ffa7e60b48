/*
 * run calls the inherited createFileNIOCliet and only logs an IOException it throws; the
 * FileMessage passed in is just kept in a field.
 */
package com.belviro.client;

import com.belviro.hmt.vo.FileMessage;

import java.io.IOException;

public class Receiver extends FileTransfer {

	private FileMessage fileMessage;
	
	public Receiver(FileMessage fileMessage) {
		this.fileMessage = fileMessage;
	}
	
	public void receverFile() {
		
	}
	
	@Override
	public void run() {
		try {
			createFileNIOCliet();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
