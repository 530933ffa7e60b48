/*
 * Decides, for an incoming SuperMessage, whether to raise an in-app notice through MessageListener
 * and with which context. The decision runs on the UI thread of MainActivity.mainActivity. It
 * depends on whether the app is in the foreground, whether the message's username equals the
 * current user's id, and which activity CurrentPageUtils reports as current.
 */
package com.belviro.android.hmt.util;

import android.app.Activity;

import com.belviro.android.beidou.activity.MainActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.hmt.vo.SuperMessage;

public class NotifyPupSelect {
	public static void notifySelect(final SuperMessage superMessage) {
	        // to pop up prompt message
	        MainActivity.mainActivity.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
					try{
						// True when the message carries the signed-in user's own id; such messages
						// never produce a notice, because they always reach the branch that clears
						// the listener.
						Boolean isUserClient=superMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid());
						Activity activity = CurrentPageUtils.getGlobleActivity();
	        			if (AppForgroundUtils.isAppOnForeground() || isUserClient) {
	        				if(activity instanceof PrivateChatActivity && !isUserClient) {
	        					PrivateChatActivity chatActivity= (PrivateChatActivity) activity;
	        					// Inside a private chat, a notice appears only for a different
	        					// sender: while chatting with user A, a message from A shows
	        					// nothing and one from user B is notified.
	        					if(!chatActivity.friendName.equals(superMessage.getUsername())) {
	        						MessageListener messageListener = MessageListener.getMessageInstance();
	        						messageListener.notifyMessage(activity,superMessage);
	        					}
	        				}else if(activity instanceof HomeActivity || isUserClient) {
	                			// The home screen and own messages clear the shared static
	                			// listener instead of notifying.
	                			MessageListener.messageListener = null;
	                		}else {
	                			MessageListener messageListener = MessageListener.getMessageInstance();
	                			messageListener.notifyMessage(activity,superMessage);
	                		}
	        			} else {
	        				// With the app in the background, the notice is built against
	        				// NewApplication.instance rather than an activity.
	        				MessageListener messageListener = MessageListener.getMessageInstance();
	        				messageListener.notifyMessage(NewApplication.instance,superMessage);
	        			}
					}catch (Exception e){
						e.printStackTrace();
					}
	            }
	        });

	    }
}
