/*
 * On any broadcast it receives, asks NetworkUtils to reconnect, but only when the Client reports
 * it is not connecting.
 */
package com.belviro.android.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belviro.android.hmt.util.NetworkUtils;
import com.belviro.tools.Client;

public class UserPersentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Client.INSTANCE.isConnecting() == false) {
			NetworkUtils.reConnect(context);
		}

	}
}
