/*
 * Moves a shared millisecond clock forward by 1000 about once a second on its own thread, starting
 * from the constructor's value.
 */
package com.belviro.tools;

public class SynchronizeTimeThread extends Thread{
	public volatile long nowTime=0;
	public SynchronizeTimeThread(long time){
		this.nowTime=time;
	}
	
	@Override
	public void run() {
		while(!Thread.interrupted()){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// sleep 清除了中断标志，重新设置以便退出循环
				Thread.currentThread().interrupt();
			} 
			nowTime=nowTime+1000;
		}
	}
	
	

}
