/*
 * Restores the connection to the chat server in one of two ways. If the Client holds no Mina
 * client, or that client exited on its own, both overloads clear the connected and logged-in
 * flags, drop the cached ticket user and empty the xUtils cookie store. They then start
 * LoginService with the saved user name and password so a fresh login runs. Otherwise they only
 * ask the Client to rebuild its reconnect client. The overloads differ only in the Context that
 * starts the service.
 */
package com.belviro.android.hmt.util;

import android.content.Context;
import android.content.Intent;

import com.belviro.android.beidou.activity.MainActivity;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.service.LoginService;
import com.belviro.android.common.util.GloableVarShareprefrence;
import com.belviro.tools.Client;

import org.xutils.http.cookie.DbCookieStore;

public class NetworkUtils {

    /**
     * Uses the static MainActivity.mainActivity both to build the intent and to start the service,
     * so that field must already be set.
     */
    public static void reConnect() {
        if (Client.INSTANCE.getMinaClientServer() == null || Client.INSTANCE.getMinaClientServer().isSelfExit()) {
            MyApplication.instance.isConnecthmt = false;
            MyApplication.instance.isLogin = false;
            if (LoginActivity.SELF != null) {
                // Only one holder is cleared: the login screen's ticket if that screen exists,
                // otherwise the service's static field.
                LoginActivity.SELF.ticketUserVo = null;
            } else if (LoginService.instance != null) {
                LoginService.ticketUserVo = null;
            }
            // Clearing cookies makes the new login request start without the old session's
            // cookies.
            DbCookieStore.INSTANCE.removeAll();
            Intent intent = new Intent(MainActivity.mainActivity, LoginService.class);
            intent.putExtra("name", GloableVarShareprefrence.getUserName(NewApplication.instance));
            intent.putExtra("password", GloableVarShareprefrence.getPwd(NewApplication.instance));
            MainActivity.mainActivity.startService(intent);
        } else {
            Client.INSTANCE.createReconnectClientServer();
        }
    }

    public static void reConnect(Context context) {
        if (Client.INSTANCE.getMinaClientServer() == null || Client.INSTANCE.getMinaClientServer().isSelfExit()) {
            MyApplication.instance.isConnecthmt = false;
            MyApplication.instance.isLogin = false;
            if (LoginActivity.SELF != null) {
                LoginActivity.SELF.ticketUserVo = null;
            } else if (LoginService.instance != null) {
                LoginService.ticketUserVo = null;
            }
            DbCookieStore.INSTANCE.removeAll();
            Intent intent = new Intent(context, LoginService.class);
            intent.putExtra("name", GloableVarShareprefrence.getUserName(NewApplication.instance));
            intent.putExtra("password", GloableVarShareprefrence.getPwd(NewApplication.instance));
            context.startService(intent);
        } else {
            Client.INSTANCE.createReconnectClientServer();
        }
    }

}
