/*
 * Adds a Call to the key's Handler queue and enables write interest, then wakes the selector so a
 * blocked select returns and the next select reports the key as writable.
 */
package com.belviro.client;

import com.belviro.domain.Call;

import java.nio.channels.SelectionKey;

public class WriterObject {
	private SelectionKey client;
	private Call call;
	
	public WriterObject(Call call, SelectionKey client)
    {
        this.client = client;
        this.call = call;
    }
 
    public void write()
    {       	
        // 将Call放入Handler的队列，并注册读写事件
    	Handler handler = (Handler)client.attachment();
	    handler.linkedCall.offer(call);
	    // interestOps replaces the whole set, so OP_READ is included again here to keep reading.
	    client.interestOps(SelectionKey.OP_READ | SelectionKey.OP_WRITE);
	 	client.selector().wakeup(); //唤醒线程，重新select()进入IO事件处理，而不是继续阻塞select()
    }
}
