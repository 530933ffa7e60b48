/*
 * An IntentService that logs in with the name and password from its intent extras by posting them
 * to the SSO endpoint through HttpUtils, with this service as the JsonInterface callback.
 * onReceiveMsg(Object) handles the parsed TicketUserVo: it registers as the login listener, sets
 * server data and clears the synchronized-login flag. On success it also stores the ticket, user
 * and credentials, then sends a "reconnect" Call or creates an auto-reconnection client, depending
 * on the connectType extra. Failures clear the flag and notify AccountSwitches when its instance
 * exists. As a LoginProcessor, connectAction sends loginAction using the static ticketUserVo.
 */
package com.belviro.android.common.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.CurrentUserInfo;
import com.belviro.android.common.util.Const;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.GloableVarShareprefrence;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.hmt.activity.AccountSwitches;
import com.belviro.android.hmt.entity.TicketUserVo;
import com.belviro.domain.Call;
import com.belviro.domain.ServerBasicData;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.hmt.service.LoginProcessor;
import com.belviro.tools.Client;

import java.util.Date;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class LoginService extends IntentService implements JsonInterface,
        LoginProcessor {
    private String url = MyApplication.LOGIN_HOST + "/ssoJsonLogin.do";
    /**
     * Static, so every instance shares the last parsed response, and connectAction reads it from a
     * worker thread.
     */
    public static TicketUserVo ticketUserVo;
    Handler handler = new Handler(Looper.getMainLooper());

    private String name;
    private String password;
    public String connectType;
    /**
     * Set in onCreate, so it points at the most recently created service.
     */
    public static LoginService instance;

    public LoginService() {

        super("LoginService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Log.e("asdasd", "asdasdas");

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        RequestParams params = new RequestParams(url);
        // Any missing extra arrives as null, and name and password are then replaced by "".
        name = intent.getStringExtra("name");
        password = intent.getStringExtra("password");
        connectType = intent.getStringExtra("connectType");
        params.addQueryStringParameter("wd", "xUtils");
        if (password == null)
            password = "";

        if (name == null) {
            name = "";
        }
        // The username is added even when the request is skipped below. A whitespace-only name
        // still counts as non-empty in the check and is sent trimmed.
        params.addBodyParameter("username", name.trim());
        // 用户名和密码都不为空时才发起登录请求
        if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(name)) {
            // Only the sent copies are trimmed; the name and password fields keep their original
            // text, which is what onReceiveMsg later saves.
            params.addBodyParameter("password", password.trim());
            params.setConnectTimeout(8000);
            params.setMaxRetryCount(5);
            // This sets the standard http.keepAlive system property for the whole process, not
            // just for this request.
            System.setProperty("http.keepAlive", "false");
            // The flag is raised only when a request is actually posted, and it is cleared again
            // in onReceiveMsg(Object) and in both onError overloads.
            Client.INSTANCE.setSynchronizedLogin(true);

            // The response is parsed as TicketUserVo and handed back through the JsonInterface
            // methods of this service.
            HttpUtils.getInstance().postEntity(TicketUserVo.class, params, this);
        }
    }

    @Override
    public void onReceiveMsg(Object t) {
        // The cast relies on postEntity having been given TicketUserVo.class.
        ticketUserVo = (TicketUserVo) t;
        Client.INSTANCE.addLoginListener(this);
        ServerBasicData serverBasicData = new ServerBasicData(
                EnumClient.ANDRIOD, MyApplication.HMT_ADDREDSS,
                MyApplication.port, null, false);
        Client.INSTANCE.setServerBasicData(serverBasicData);
        Client.INSTANCE.setSynchronizedLogin(false);
        // 登录成功
        if (!ticketUserVo.isError()) {
            // On success, the ticket key and user are stored before credentials are saved and
            // before any Call is written, because the reconnect Call reads getTicketKey.
            MyApplication.instance.setTicketKey(ticketUserVo.getTicketVo()
                    .getTicketEncryptKey());
            MyApplication.instance.setCurrentUser(ticketUserVo.getUser());
            GloableVarShareprefrence.savePwd(this, password);
            GloableVarShareprefrence.saveUserName(this, name);

            // With connectType "reconnect", the existing connection gets a reconnect Call with the
            // new ticket key. Any other value, including null, creates a new auto-reconnection
            // client.
            if ("reconnect".equals(connectType)) {
                Call messagecall = new Call(EnumClient.ANDRIOD, "userAction",
                        "reconnect", new Class<?>[0], new Object[0],
                        MyApplication.instance.getTicketKey());
                Client.INSTANCE.writeObject(messagecall, false);

            } else {
                Client.INSTANCE.createAutoReconnectionClientServer();
            }

        } else {

            handler.post(new Runnable() {
                @Override
                public void run() {
                }
            });

            // A failed login is reported only when an AccountSwitches screen exists.
            if (AccountSwitches.instance != null)
                AccountSwitches.instance.loginFailure();

        }

    }

    /**
     * This overload and the list overloads are empty, so only onReceiveMsg(Object) acts on a
     * response.
     */
    @Override
    public void onReceiveMsg(Object t, int status) {

    }

    @Override
    public void onReceiveMsg(List<? extends Object> list) {

    }

    @Override
    public void onReceiveMsg(List<? extends Object> list, int status) {

    }

    @Override
    public void onError(Throwable ex) {
        // Clearing the flag lets a later login proceed, but only this overload also notifies
        // AccountSwitches.
        Client.INSTANCE.setSynchronizedLogin(false);
        if (AccountSwitches.instance != null)
            AccountSwitches.instance.loginFailure();
    }

    @Override
    public void onError(Throwable ex, int status) {
        Client.INSTANCE.setSynchronizedLogin(false);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }


    /**
     * Sets the current user and isLogin, then broadcasts Const.ACTION_LOGIN_SERVICE carrying the
     * user. It also stamps the current date on the stored CurrentUserInfo whose name matches
     * userInfo's userid. If no record matches, nothing is saved, and database exceptions are
     * swallowed.
     */
    public void updateCurrentUser(TicketUserVo ticketUserVo, UserInfo userInfo) {
        MyApplication.instance.setCurrentUser(ticketUserVo.getUser());
        MyApplication.instance.isLogin = true;

        Intent intent = new Intent(Const.ACTION_LOGIN_SERVICE);
        intent.putExtra(Const.KEY_LOGIN_SUCCESS, ticketUserVo.getUser());
        sendBroadcast(intent);

        DbManager dm = Dbutils.getInstance().getDM();
        try {
            CurrentUserInfo currentUserInfo = dm.selector(CurrentUserInfo.class)
                    .where("name", "=", userInfo.getUserid()).findFirst();
            if (null != currentUserInfo) {
                currentUserInfo.setDate(new Date());
                dm.saveOrUpdate(currentUserInfo);
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void connectAction() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This reads the static ticketUserVo, so it needs a successful response first. The
                // Call is written only while the Client reports that it is connecting.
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
        // The main-looper handler lets the toast show even though IntentService work and Client
        // callbacks run off the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LoginService.this.getApplicationContext(),
                        "连接服务器失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

}
