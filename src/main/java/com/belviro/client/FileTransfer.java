package com.belviro.client;

import java.io.IOException;

public  abstract class FileTransfer implements Runnable{

	protected NIOFileServer nioFileServer;
	
	private String ip = "192.168.0.150";
	private int port = 5567;
	
	protected void createFileNIOCliet() throws IOException{
		nioFileServer = new NIOFileServer();
		nioFileServer.initClient(ip,port);
	}
	
	public void setHost(String ip,int port){
		this.ip = ip;
		this.port = port;
	}
}
