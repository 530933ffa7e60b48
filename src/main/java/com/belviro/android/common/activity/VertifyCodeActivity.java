/*
 * Runs one phone-number verification screen in three modes: registration, password recovery and
 * SMS login, chosen by the type extra read in onCreate. Pressing send posts the number to a check
 * endpoint, and DealData uses the answer to decide whether to request an SMS code and start a
 * two-minute countdown. Pressing next posts the number and the typed code to the endpoint for the
 * current mode. On success DealData either opens the follow-up screen or, for SMS login, stores
 * the ticket and opens a client connection on a background thread. A later "smsLoginSuccess"
 * broadcast reaches saveUser, which caches the user, announces the login and closes the screen.
 */
package com.belviro.android.common.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belviro.android.common.entity.CurrentUserInfo;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.entity.RegegistEntity;
import com.belviro.android.common.entity.User;
import com.belviro.android.common.service.LoginService;
import com.belviro.android.common.service.ReconnectService;
import com.belviro.android.common.util.Const;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.TimeCountUtil;
import com.belviro.android.common.util.VertifyCodeUtil;
import com.belviro.android.hmt.entity.TicketUserVo;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.mall.utils.RegexValidateUtil;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.beidou.R;
import com.belviro.domain.Call;
import com.belviro.domain.ServerBasicData;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.hmt.service.LoginProcessor;
import com.belviro.tools.Client;

import java.util.Date;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.http.cookie.DbCookieStore;

/**
 * Acts as its own click listener and as the callback target it hands to the countdown, the code
 * request and the shared Client login flow, so all results come back to this instance.
 */
public class VertifyCodeActivity extends BaseActivity implements View.OnClickListener,TimeCountUtil.TimeCountFinish,LoginProcessor,VertifyCodeUtil.VertifycodeFinish{
    /**
     * Endpoint URLs, built in onCreate by appending fixed paths to MyApplication.LOGIN_HOST.
     */
    private String regeistUrl;
    private String smsLoginUrl;
    private String seekpasswordUrl;
    private String checkNumberUrl;
    private TextView adress_name;
    private TextView finish;
    private RelativeLayout back;
    private EditText phone_number;
    private EditText et_code;
    private Button send;
    private Button login;
    private String type;
    /**
     * Status codes go into each PostEntity and come back to DealData to pick a branch, so the four
     * values 0 to 3 must stay distinct.
     */
    private static final int STATUS_CHECK_NUMBER = 3;
    /**
     * Mode strings compared with the type extra; any other type leaves the title at its layout
     * default and sends no request on next.
     */
    private static final String REGEIST = "regeist";//注册
    private static final int STATUS_REGEIST_FIRST = 0;
    private static final String SMSLOGIN = "smsLogin";//短信登录
    private static final String TYPE = "type";
    private static final int STATUS_SMS_LOGIN = 1;
    private static final String SEEKPASSWORD = "seek_password";//找回密码
    private String vertifyCode;
    private TimeCountUtil timeCountUtil;
    /**
     * Snapshot of the phone field taken when next is pressed; getDataFromNet reads this field
     * rather than the view.
     */
    private String number1;
    private RelativeLayout rl_re_send;
    private LoginSuccessReceiver loginSuccessReceiver;
    /**
     * Database handle used only by saveUser to cache the logged-in user.
     */
    private DbManager dm;
    private static final int STATUS_SEEKPASSWORD = 2;

    /*************************************************重写父类方法**************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regeist_first);
        regeistUrl= MyApplication.LOGIN_HOST+"/phoneRegister.do";
        smsLoginUrl=MyApplication.LOGIN_HOST+"/phoneNumLogin.do";
        seekpasswordUrl=MyApplication.LOGIN_HOST+"/phoneRetrievePassword.do";
        checkNumberUrl=MyApplication.LOGIN_HOST+"/testUserInfo.do";
        getDataFromIntent();
        initView();
        initListners();

        // Clearing every persisted cookie means the requests from this screen start without any
        // stored session.
        DbCookieStore dbCookieStore = DbCookieStore.INSTANCE;
        dbCookieStore.removeAll();
        IntentFilter intentFilter = new IntentFilter("smsLoginSuccess");
        loginSuccessReceiver = new LoginSuccessReceiver();
        // On API 33 and above the receiver must be registered as not exported, so only broadcasts
        // from this app reach it; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(loginSuccessReceiver,intentFilter,Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(loginSuccessReceiver,intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, and cancelling the countdown stops its
        // callbacks from reaching a destroyed activity.
        unregisterReceiver(loginSuccessReceiver);
        if (null != timeCountUtil) {
            timeCountUtil.cancel();
        }
    }

    private void getDataFromIntent() {
        type = getIntent().getStringExtra(TYPE);
    }

    /**
     * Entry point for other screens; type should be REGEIST, SMSLOGIN or SEEKPASSWORD.
     */
    public static void startActivity(Activity activity,String type) {
        Intent intent=new Intent(activity,VertifyCodeActivity.class);
        intent.putExtra(TYPE,type);
        activity.startActivity(intent);
    }

    private void initView() {
        back = (RelativeLayout) findViewById(R.id.back_malls);
        finish = (TextView)findViewById(R.id.adress_finish);
        finish.setVisibility(View.GONE);
        adress_name = (TextView)findViewById(R.id.adress_name);
        if (REGEIST.equals(type)) {
            adress_name.setText("账号注册");
        }else if (SEEKPASSWORD.equals(type)) {
            adress_name.setText("找回密码");
        }else if (SMSLOGIN.equals(type)) {
            adress_name.setText("短信凭证登录");
        }
        phone_number = (EditText) findViewById(R.id.phone_number);
        et_code = (EditText) findViewById(R.id.et_code);
        send = (Button) findViewById(R.id.send);
        // 120000 ms ticking every 1000 ms gives 120 one-second ticks, bound to the send button.
        timeCountUtil = new TimeCountUtil(this, 120000, 1000, send);
        login = (Button)findViewById(R.id.login);
        login.setText("下一步");
        dm = Dbutils.getInstance().getDM();
    }

    private void initListners() {
        back.setOnClickListener(this);
        send.setOnClickListener(this);
        login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                String number = phone_number.getText().toString();
                if (!checkEmpty(number,"手机号码不能为空...")) {
                    if (RegexValidateUtil.checkMobileNumber(number)) {
                        RequestParams requestParams=new RequestParams(checkNumberUrl);
                        requestParams.addQueryStringParameter("wd","xUtils");
                        requestParams.addBodyParameter("username", number);
                        requestParams.setConnectTimeout(8000);
                        requestParams.setMaxRetryCount(5);
                        // This is a process-wide system property, not a per-request setting.
                        System.setProperty("http.keepAlive", "false");
                        PostEntity postEntity=new PostEntity(VertifyCodeActivity.this,STATUS_CHECK_NUMBER,RegegistEntity.class,requestParams);
                        HttpUtils.getInstance().postEntity(postEntity);
                        // The phone field stays locked from here until the check is rejected or
                        // fails, or the countdown finishes, so the number cannot change while a
                        // code is pending.
                        phone_number.setEnabled(false);
                    }else {
                        ToastTools.show(VertifyCodeActivity.this,"请输入有效的手机号码");
                    }
                }
                break;
            case R.id.login:
                // Stored in a field because getDataFromNet, called below, reads number1 for the
                // request body.
                number1 = phone_number.getText().toString();
                if (!checkEmpty(number1,"手机号码不能为空...")) {
                    if (RegexValidateUtil.checkMobileNumber(number1)) {
                        vertifyCode = et_code.getText().toString();
                        if (!checkEmpty(vertifyCode, "验证码不能为空...")) {
                            if (REGEIST.equals(type)) {
                                getDataFromNet(regeistUrl, STATUS_REGEIST_FIRST, RegegistEntity.class);
                            } else if (SEEKPASSWORD.equals(type)) {
                                getDataFromNet(seekpasswordUrl, STATUS_SEEKPASSWORD, RegegistEntity.class);
                            } else if (SMSLOGIN.equals(type)) {
                                getDataFromNet(smsLoginUrl, STATUS_SMS_LOGIN, TicketUserVo.class);
                            }
                            // The dialog is dismissed later by DealData, connectFailed,
                            // getCodeFinish or changeStateFinish, whichever runs first.
                            sfProgrssDialog = SFProgrssDialog.createProgrssDialog(VertifyCodeActivity.this);
                            sfProgrssDialog.showCustomProgrssDialog("");
                        }
                    }else {
                        ToastTools.show(VertifyCodeActivity.this,"请输入有效的手机号码");
                    }
                }
                break;
            case R.id.back_malls:
                finish();
                break;
        }
    }

    /**
     * Registration and recovery send the number as phoneNumber, while SMS login sends it as
     * username. All three modes add identifyCode and pass this activity as the fifth PostEntity
     * argument.
     */
    private void getDataFromNet(String url,int status, Class classObj) {
        RequestParams requestParams=new RequestParams(url);
        if (REGEIST.equals(type)) {
            requestParams.addBodyParameter("phoneNumber",number1);
        }else if (SEEKPASSWORD.equals(type)) {
            requestParams.addBodyParameter("phoneNumber", number1);
        }else if (SMSLOGIN.equals(type)) {
            requestParams.addBodyParameter("username", number1);
        }
        requestParams.addBodyParameter("identifyCode", vertifyCode);
        requestParams.setConnectTimeout(8000);
        requestParams.setMaxRetryCount(5);
        PostEntity postEntity=new PostEntity(VertifyCodeActivity.this,status,classObj,requestParams,this);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * Returns true, after showing the toast, when content is null or empty, so callers continue
     * only on false.
     */
    private boolean checkEmpty(String content,String toast) {
        boolean result = false;
        if (TextUtils.isEmpty(content)) {
            ToastTools.show(VertifyCodeActivity.this,toast);
            result = true;
        }
        return result;
    }

    /**
     * Every response is routed here by status. The progress dialog is closed first so that a
     * failing branch never leaves it on screen.
     */
    @Override
    protected void DealData(Object data, int status) {
        super.DealData(data, status);
        if (sfProgrssDialog != null && sfProgrssDialog.isShowing()) {
            sfProgrssDialog.dismiss();
        }
        switch (status) {
            case STATUS_REGEIST_FIRST:
                RegegistEntity regegistEntity= (RegegistEntity) data;
                // On success the phone is read again from the view, not from number1, and this
                // screen finishes so back does not return to it.
                if (regegistEntity.isResult()) {
                    Intent intent=new Intent(VertifyCodeActivity.this,RegeistSecondActivity.class);
                    intent.putExtra("phone",phone_number.getText().toString());
                    startActivity(intent);
                    finish();
                }else {
                    changeStateIfGetCodeFailue();
                    ToastTools.show(VertifyCodeActivity.this,regegistEntity.getValidResult());
                }
                break;
            case STATUS_SMS_LOGIN :
                // The response is kept in the static LoginService.ticketUserVo, which
                // connectAction and saveUser read later, so this assignment must happen before
                // either runs.
                LoginService.ticketUserVo = (TicketUserVo) data;
                // The listener is registered before the connection starts, so that connectAction
                // and loginException can reach this activity.
                Client.INSTANCE.addLoginListener(VertifyCodeActivity.this);
                ServerBasicData serverBasicData = new ServerBasicData(EnumClient.ANDRIOD, MyApplication.HMT_ADDREDSS, MyApplication.port, null, false);
                Client.INSTANCE.setServerBasicData(serverBasicData);
                if (!LoginService.ticketUserVo.isError()) {
                    String ticketEncryptKey = LoginService.ticketUserVo.getTicketVo().getTicketEncryptKey();
                    MyApplication.instance.setTicketKey(ticketEncryptKey);
                    User currentUser = LoginService.ticketUserVo.getUser();
                    MyApplication.instance.setCurrentUser(currentUser);
                    // createClientServer runs on a worker thread to keep network setup off the UI
                    // thread.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            Client.INSTANCE.createClientServer();
                        }
                    }).start();
                } else {
                    changeStateIfGetCodeFailue();
                    ToastTools.show(VertifyCodeActivity.this,"验证码错误...");
                }
                break;
            case STATUS_SEEKPASSWORD:
                RegegistEntity regegistEntity2= (RegegistEntity) data;
                if (regegistEntity2.isResult()) {
                    Intent intent=new Intent(VertifyCodeActivity.this,SeekPasswordActivity.class);
                    intent.putExtra("phone",phone_number.getText().toString());
                    intent.putExtra("name",regegistEntity2.getUserName());
                    startActivity(intent);
                    finish();
                }else {
                    changeStateIfGetCodeFailue();
                    ToastTools.show(VertifyCodeActivity.this,regegistEntity2.getValidResult());
                }
                break;
            // Registration and the other two modes react to the check in opposite ways. For
            // example, registration with isResult true requests a code, while SMS login with
            // isResult true only shows the server message and unlocks the phone field.
            case STATUS_CHECK_NUMBER:
                RegegistEntity regeistResultEntity= (RegegistEntity) data;
                boolean isSuccess = regeistResultEntity.isResult();
                if (isSuccess) {
                    if(REGEIST.equals(type)) {
                        sendCode();
                    }else {
                        ToastTools.show(VertifyCodeActivity.this,regeistResultEntity.getValidResult());
                        phone_number.setEnabled(true);
                    }
                }else {
                    if(SMSLOGIN.equals(type) || SEEKPASSWORD.equals(type)) {
                        sendCode();
                    }else {
                        ToastTools.show(VertifyCodeActivity.this,regeistResultEntity.getValidResult());
                        phone_number.setEnabled(true);
                    }
                }
                break;
        }
    }

    /**服务器重置验证码*/
    private void sendCode() {
        // The guard means a check answered while the 120-second countdown is running neither
        // requests a second code nor restarts the timer. The gray text marks the number as locked.
        if (timeCountUtil == null || !timeCountUtil.isStart()) {//未重置倒计时
            phone_number.setTextColor(Color.GRAY);
            VertifyCodeUtil vertifyCodeUtil = new VertifyCodeUtil();
            vertifyCodeUtil.setVertifycodeFinish(this);
            vertifyCodeUtil.getVertifyCode(VertifyCodeActivity.this,phone_number.getText().toString());
            timeCountUtil.setTimeCountFinish(this);
            timeCountUtil.start();
        }
    }

    /**
     * The phone field is unlocked only when no countdown is running, so a failed request while a
     * code is pending keeps the number fixed.
     */
    @Override
    protected void connectFailed() {
        super.connectFailed();
        if (sfProgrssDialog != null && sfProgrssDialog.isShowing()) {
            sfProgrssDialog.dismiss();
        }
        if (timeCountUtil == null || !timeCountUtil.isStart()) {
            phone_number.setEnabled(true);
        }
    }

    /***********************************重置验证码成功后，改变状态*****************************************/
    @Override
    public void changeStateFinish() {
        // Restores the phone field that send locked and grayed out, and closes any open progress
        // dialog.
        phone_number.setEnabled(true);
        phone_number.setTextColor(Color.BLACK);
        if (sfProgrssDialog != null && sfProgrssDialog.isShowing()) {
            sfProgrssDialog.dismiss();
        }
    }

    @Override
    public void connectAction() {
        // Builds a no-argument loginAction call keyed with the stored ticket key and sends it on a
        // new thread. If the client is not connecting at that moment, the call is dropped without
        // notice.
        new Thread(new Runnable() {

            @Override
            public void run() {
                final Call call = new Call(EnumClient.ANDRIOD, "userAction", "loginAction", new Class[] {  }, new Object[]{},LoginService.ticketUserVo.getTicketVo().getTicketEncryptKey());
                if (Client.INSTANCE.isConnecting()) {
                    Client.INSTANCE.writeObject(call,false);
                }
            }
        }).start();
    }

    @Override
    public void loginException() {
        // This callback may arrive off the UI thread, so the toast is posted with runOnUiThread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ToastTools.show(VertifyCodeActivity.this,"连接服务器失败");
            }
        });
    }

    /**
     * Runs on the UI thread: it upserts the cached user, publishes the login, starts
     * ReconnectService and finishes. LoginActivity.SELF must be non-null when it runs, because it
     * serves as the service context.
     */
    public void saveUser(final UserInfo userInfo) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // 登录成功之后, 保存登录的用户信息(用户名/邮箱/昵称/头像/时间)
                // 做本地登录缓存
                try {
                    String phone = phone_number.getText().toString();
                    // Looking up the row by phone first makes saveOrUpdate update an existing
                    // entry instead of adding a duplicate. A database failure is logged and the
                    // login still completes.
                    CurrentUserInfo info = dm.selector(CurrentUserInfo.class)
                            .where("name", "=", phone).findFirst();
                    if (info == null) {
                        info = new CurrentUserInfo();
                    }
                    info.setName(phone);
                    info.setEmail(userInfo.getEmail());
                    info.setHeadpic(userInfo.getHeadpic());
                    info.setNickname(userInfo.getNickname());
                    info.setDate(new Date());
                    dm.saveOrUpdate(info);
                } catch (DbException e) {
                    Log.e("保存失败", "失败");
                    e.printStackTrace();
                }

                // The current user comes from the stored ticket response, not from the userInfo
                // argument, which only feeds the cache.
                User user = LoginService.ticketUserVo.getUser();

                MyApplication.instance.setCurrentUser(user);

                // The launching intent is reused. Its component is cleared and its package set to
                // this app, so the broadcast stays inside the app, and the same intent is returned
                // as the result data.
                Intent data = getIntent();
                data.setAction(Const.ACTION_LOGIN);
                data.setComponent(null);
                data.setPackage(getPackageName());
                MyApplication.instance.isLogin = true;
                data.putExtra(Const.KEY_LOGIN_SUCCESS, user);
                sendBroadcast(data); // 发送广播, 通知页面更新
                setResult(RESULT_OK, data); // 返回上一个页面
                sfProgrssDialog.hideCustomProgressDialog();
                Intent intent = new Intent(LoginActivity.SELF, ReconnectService.class);
                LoginActivity.SELF.startService(intent);
                LoginActivity.SELF = null;
                finish();
            }
        });

    }

    @Override
    public void getCodeFinish(boolean isGet) {
        if (!isGet) {
            changeStateIfGetCodeFailue();
        }
        if (sfProgrssDialog != null && sfProgrssDialog.isShowing()) {
            sfProgrssDialog.dismiss();
        }
    }

    private void changeStateIfGetCodeFailue() {
        if (null != timeCountUtil) {

        }
    }

    /**
     * Handles "smsLoginSuccess" by reading the serializable "userInfo" extra, passing it to
     * saveUser, and then broadcasting "login_success" through NewApplication.
     */
    class LoginSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("smsLoginSuccess".equals(action)) {
                UserInfo userInfo = (UserInfo) intent.getSerializableExtra("userInfo");
                VertifyCodeActivity.this.saveUser(userInfo);
                Intent in = new Intent("login_success");
                NewApplication.instance.sendBroadcast(in);
            }
        }
    }
}
