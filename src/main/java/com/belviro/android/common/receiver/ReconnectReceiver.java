/*
 * Reacts to broadcasts by reading the Wi-Fi and mobile network states: if either is connected it
 * calls NetworkUtils.reConnect, and if both are down it stops the shared Client. reconnectNet
 * separately posts the saved credentials to the SSO login endpoint. On success it stores the
 * ticket key and user in MyApplication, registers this receiver as the Client's login listener and
 * starts createReconnectClientServer on a background thread. As a LoginProcessor, connectAction
 * sends a loginAction Call carrying the ticket key and loginException shows a toast on the main
 * thread. connectAction reads ticketUserVo, so it depends on a successful reconnectNet response
 * having set it first.
 */
package com.belviro.android.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.util.GloableVarShareprefrence;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.hmt.entity.TicketUserVo;
import com.belviro.android.hmt.util.NetworkUtils;
import com.belviro.domain.Call;
import com.belviro.domain.ServerBasicData;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.service.LoginProcessor;
import com.belviro.tools.Client;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ReconnectReceiver extends BroadcastReceiver implements
		LoginProcessor {
	/**
	 * Both states are overwritten on every broadcast and are only read inside onReceive.
	 */
	private NetworkInfo.State wifiState;
	private NetworkInfo.State mobileState;
	private String url = MyApplication.LOGIN_HOST + "/ssoJsonLogin.do";
	private TicketUserVo ticketUserVo;
	Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 获取网络连接状态
			wifiState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
					.getState();
			// Devices without mobile data can return null here, which is treated as DISCONNECTED.
			// A null Wi-Fi info instead throws, the catch below prints it, and no branch runs.
			NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			mobileState = mobileInfo != null ? mobileInfo.getState()
					: NetworkInfo.State.DISCONNECTED;

			// Taken whenever either network is CONNECTED. For example, Wi-Fi DISCONNECTED with
			// mobile CONNECTED lands here and triggers a reconnect.
			if ((wifiState != null && mobileState != null)
					&& (NetworkInfo.State.CONNECTED == wifiState || NetworkInfo.State.CONNECTED == mobileState)) {

				NetworkUtils.reConnect(context);

			} else if ((wifiState != null && mobileState != null)
					&& NetworkInfo.State.CONNECTED == wifiState
					&& NetworkInfo.State.CONNECTED != mobileState) {

				NetworkUtils.reConnect(context);

			} else if ((wifiState != null && mobileState != null)
					&& NetworkInfo.State.CONNECTED != wifiState
					&& NetworkInfo.State.CONNECTED != mobileState) {

				// With both networks down, the connecting flag is cleared only while
				// HomeActivity.homeActivity is set, but stopConnect runs in either case.
				if (HomeActivity.homeActivity != null) {
					// 连接不可用
					Client.INSTANCE.setConnecting(false);
				}

				Client.INSTANCE.stopConnect();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void reconnectNet(final Context context) {

		// Sends the credentials saved by GloableVarShareprefrence, with an 8-second connect
		// timeout and up to 5 retries.
		RequestParams params = new RequestParams(url);
		params.addQueryStringParameter("wd", "xUtils");
		params.addBodyParameter("username",
				GloableVarShareprefrence.getUserName(context));
		// This only turns a null MyApplication.instance.pwd into ""; the password actually sent
		// comes from the preferences on the next line.
		if (MyApplication.instance.pwd == null)
			MyApplication.instance.pwd = "";
		params.addBodyParameter("password",
				GloableVarShareprefrence.getPwd(context));
		params.setConnectTimeout(8000);
		params.setMaxRetryCount(5);
		// SSOID is added only once a ticket key exists, so a first login is posted without it.
		if (MyApplication.instance.getTicketKey() == null || params == null) {
			;
		} else {
			params.addQueryStringParameter("SSOID",
					MyApplication.instance.getTicketKey());
		}

		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				ticketUserVo = gson.fromJson(result, TicketUserVo.class);
				// The listener is registered before the server data is set and the reconnect
				// client is created, so the Client can call connectAction or loginException back
				// on this object.
				Client.INSTANCE.addLoginListener(ReconnectReceiver.this);
				ServerBasicData serverBasicData = new ServerBasicData(
						EnumClient.ANDRIOD, MyApplication.HMT_ADDREDSS,
						MyApplication.port, null, false);
				Client.INSTANCE.setServerBasicData(serverBasicData);
				// 登录成功
				if (!ticketUserVo.isError()) {
					// The ticket key and user are stored before the thread starts, because
					// connecting relies on them, and running createReconnectClientServer on its
					// own thread lets the callback return without waiting.
					MyApplication.instance.setTicketKey(ticketUserVo
							.getTicketVo().getTicketEncryptKey());
					MyApplication.instance.setCurrentUser(ticketUserVo
							.getUser());

					new Thread(new Runnable() {

						@Override
						public void run() {
							Client.INSTANCE.createReconnectClientServer();

						}
					}).start();

				} else {
					// An error flag in the response shows a wrong-credentials toast, and nothing
					// else changes.
					Toast.makeText(NewApplication.instance, "用户名或密码错误",
							Toast.LENGTH_SHORT).show();

				}
			}

			// Errors and cancellation are ignored, so a failed request leaves the stored ticket
			// and user unchanged.
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	@Override
	public void connectAction() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The Call has no parameter types or values and carries the ticket key. It is
				// written only while the Client reports that it is connecting; otherwise it is
				// dropped.
				Call call = new Call(EnumClient.ANDRIOD, "userAction",
						"loginAction", new Class<?>[0], new Object[0],
						ticketUserVo.getTicketVo().getTicketEncryptKey());
				if (Client.INSTANCE.isConnecting()) {
					Client.INSTANCE.writeObject(call, false);
				}
			}
		}).start();

	}

	@Override
	public void loginException() {
		// The toast is posted to the main-looper handler so it can be shown even when the Client
		// calls this from another thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(NewApplication.instance, "连接服务器失败",
						Toast.LENGTH_SHORT).show();

			}
		});
	}

}
