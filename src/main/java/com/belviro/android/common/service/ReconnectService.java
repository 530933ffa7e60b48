/*
 * Keeps the client's server session alive across network changes by logging in again and reopening
 * the client connection. A connectivity receiver reads the Wi-Fi and mobile states. When either is
 * connected and a user is cached, reconnectNet posts the stored credentials to the login URL with
 * xUtils and parses the reply with Gson. If the reply is not an error, it stores the ticket key
 * and user, registers this service as login listener on the shared Client, and starts
 * createReconnectClientServer on a worker thread. connectAction then sends a loginAction call
 * carrying the ticket key.
 */
package com.belviro.android.common.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.hmt.entity.TicketUserVo;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.domain.Call;
import com.belviro.domain.ServerBasicData;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.service.LoginProcessor;
import com.belviro.tools.Client;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ReconnectService extends Service implements LoginProcessor{

	private MyReceiver myReceiver;
	/**
	 * Built once when the service instance is created, so a later change to LOGIN_HOST does not
	 * affect it.
	 */
	private String url = MyApplication.LOGIN_HOST + "/ssoJsonLogin.do";

	/**
	 * Bound to the main looper, so work posted from any thread runs where a Toast can be shown.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Filled only by a successful login reply; connectAction reads its ticket key, so that reply
	 * must arrive first.
	 */
	private TicketUserVo ticketUserVo;

	/**
	 * Last states seen by MyReceiver.
	 */
	private State wifiState;
	private State mobileState;
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Pending what=0 messages are removed first, so repeated start commands collapse into one
		// message sent one second after the latest start.
		NewApplication.instance.handler.removeMessages(0);
		NewApplication.instance.handler.sendEmptyMessageDelayed(0, 1000);
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Each message sends a beat and schedules the next in five seconds, but only while the client
	 * is connecting; once it is not, nothing is rescheduled and the loop ends.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (Client.INSTANCE.isConnecting()) {
				CallUtils.sendClientWithNoTools("HeartBeatAction", "beat", new Class<?>[] {}, new Object[] {});
				mHandler.sendEmptyMessageDelayed(0, 5000);
				Toast.makeText(getApplicationContext(), "beat",Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(getApplicationContext(), "!isConnecting()",Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void connectAction() {
		
		// The write runs on a new thread rather than the caller's.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Call call = new Call(EnumClient.ANDRIOD, "userAction", "loginAction", new Class<?>[] {}, new Object[] {},
						ticketUserVo.getTicketVo().getTicketEncryptKey());
				// When the client is not connecting, the call is dropped without notice.
				if (Client.INSTANCE.isConnecting()) {
					Client.INSTANCE.writeObject(call, false);
				}
			}
		}).start();

	}
	@Override
	public void loginException() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), "连接服务器失败",Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	public void reconnectNet() {
		RequestParams re = new RequestParams(url);
		re.addQueryStringParameter("wd", "xUtils");
		re.addBodyParameter("username", MyApplication.instance.hmtUser.getUserid());
		// A null password is stored back as an empty string, so trim() below cannot throw.
		if(MyApplication.instance.pwd == null ){
			MyApplication.instance.pwd = "";
		}
		re.addBodyParameter("password",  MyApplication.instance.pwd.trim());
		// Eight-second connect timeout, with up to five retries.
		re.setConnectTimeout(8 * 1000);
		re.setMaxRetryCount(5);
		if(MyApplication.instance.getTicketKey() != null && re != null ){
			re.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
		}
		x.http().post(re, new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				 Gson gson = new Gson();
				 ticketUserVo = gson.fromJson(result, TicketUserVo.class);
				
				// The listener and server data are set before the reconnect thread below starts.
				Client.INSTANCE.addLoginListener(ReconnectService.this);
				
				ServerBasicData serverBasicData = new ServerBasicData(EnumClient.ANDRIOD, MyApplication.HMT_ADDREDSS,
						MyApplication.port, null, false);
				Client.INSTANCE.setServerBasicData(serverBasicData);
				
				// Key and user are stored before the reconnect thread starts, so the client sees
				// the new ticket.
				if(!ticketUserVo.isError()){
					MyApplication.instance.setTicketKey(ticketUserVo.getTicketVo().getTicketEncryptKey());
					
					MyApplication.instance.setCurrentUser(ticketUserVo.getUser());
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							Client.INSTANCE.createReconnectClientServer();
						}
					}).start();
				}else{
					Toast.makeText(getApplicationContext(), "用户名或密码错误",Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
			
		});
	}
	
	private class MyReceiver extends BroadcastReceiver{
		  @Override
		  public void onReceive(Context context, Intent intent) {
			  try {
				  ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				  wifiState = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
	              NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	              // A device with no mobile network info counts as disconnected; a missing Wi-Fi
	              // info instead throws and lands in the catch.
	              mobileState = mobileInfo != null ? mobileInfo.getState() : State.DISCONNECTED;
	              // Either network being connected triggers a login, and only when a user is
	              // cached.
	              if (wifiState != null && mobileState != null
	                      && (State.CONNECTED == wifiState
	                      || State.CONNECTED == mobileState)) {
	            	  if (MyApplication.instance.hmtUser != null) {
	  					reconnectNet();
	  				}
	              } else if (wifiState != null && mobileState != null
	                      && State.CONNECTED == wifiState
	                      && State.CONNECTED != mobileState) {
	            	  if (MyApplication.instance.hmtUser != null) {
	  					reconnectNet();
	  				}
	              }else if (wifiState != null && mobileState != null
	                      && State.CONNECTED != wifiState
	                      && State.CONNECTED != mobileState) {
	            	  if(HomeActivity.homeActivity != null)
						Client.INSTANCE.setConnecting(false);
	              }
			} catch (Exception e) {
				e.printStackTrace();
			}
		    
		  }
		  
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
		}
	}
	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}
	
	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			}
		}
	};
}
