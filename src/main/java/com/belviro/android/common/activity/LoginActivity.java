/*
 * Login screen that pre-fills the most recently used saved account, lets the user pick or delete
 * saved accounts from a drop-down popup, and posts the username and password over HTTP. onCreate
 * runs initViews, initData, getStatus and initListners in that order: views must exist before the
 * saved-account list fills them, and listeners attach last. A successful HTTP reply (onReceiveMsg)
 * stores the ticket key and user, then starts the socket client on a background thread. The client
 * calls back through connectAction and loginException. saveUser records the account in the local
 * database, broadcasts the login and closes the screen. The userList of saved accounts is shared
 * by the pre-fill step, the popup adapter and account deletion.
 */
package com.belviro.android.common.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.adapter.SelectNameAdapter;
import com.belviro.android.common.entity.CurrentUserInfo;
import com.belviro.android.common.entity.User;
import com.belviro.android.common.util.Const;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.GloableVarShareprefrence;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.hmt.entity.TicketUserVo;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.ImageUtils;
import com.belviro.beidou.R;
import com.belviro.domain.Call;
import com.belviro.domain.ServerBasicData;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.hmt.service.LoginProcessor;
import com.belviro.tools.Client;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;

public class LoginActivity extends BaseActivity implements View.OnClickListener, JsonInterface, TextWatcher, LoginProcessor, SelectNameAdapter.DeleteAccountInterface {
    /**
     * Static handle to the live screen; set in initViews and cleared in saveUser just before
     * finish.
     */
    public static LoginActivity SELF;

    /**
     * Name of the SharedPreferences file opened in initViews.
     */
    private static final String SP_LOGIN_NAME = "preference_login";
    private static final String SP_LOGIN_AUTO_KEY = "AUTO_LOG";
    private static final String SP_LOGIN_REMB_KEY = "REMB_PWD";


    private List<String> mUserNames = new ArrayList<String>();
    private List<String> mPasswords = new ArrayList<String>();
    private EditText nameEt;
    private EditText passwordEt;
    private ImageView headPic;
    private Button loginBt;
    private Button regeistBt;
    private TextView loginBySms;
    private TextView seekPassword;
    private TextView cancle;
    private CheckBox remeberPassword;

    private CheckBox autoLogin;
    private RelativeLayout rl_back;
    private RelativeLayout rl_see_password;
    public TicketUserVo ticketUserVo;
    private ImageView seePassword;
    /**
     * Password visibility state for the eye toggle; false means the text is masked.
     */
    private boolean isSee;
    private ImageView name_clear;
    private RelativeLayout rl_name_clear;
    private ImageView password_clear;
    private RelativeLayout rl_password_clear;
    private SharedPreferences sp;
    private View blue_line;
    private View layout_option;
    /**
     * Set from the name field when login is clicked; onReceiveMsg saves it as the user name.
     */
    private String name;
    /**
     * Holds the password typed at login, or the one taken from a saved account. saveUser stores
     * this field, not the field's current text.
     */
    private String password;
    private Button forget_password;
    private boolean isautoLogin;
    private RelativeLayout rl_show_account;
    private ImageView show_account;
    private ListView accountListview;
    private DbManager dm;
    private SelectNameAdapter selectNameAdapter;
    private View popupWindow_view;
    private PopupWindow accountPopupWindow;
    private PopupWindow seekPsdPopupWindow;
    private View popView;
    private LoginSuccessReceiver loginSuccessReceiver;

    /**
     * Built once when the activity is constructed, from MyApplication.LOGIN_HOST.
     */
    private String url = MyApplication.LOGIN_HOST + "/ssoJsonLogin.do";
    /**
     * Saved accounts, newest first; stays null if the query fails. The popup adapter uses this
     * same list, so a row position indexes it directly.
     */
    private List<CurrentUserInfo> userList;
    private CurrentUserInfo currentUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_news);
        initViews();
        initData();
        getStatus();
        initListners();

        // Any broadcast with the "login_success" action closes this screen through
        // LoginSuccessReceiver.
        IntentFilter intentFilter=new IntentFilter("login_success");
        loginSuccessReceiver=new LoginSuccessReceiver();
        registerReceiver(loginSuccessReceiver,intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; both sit on the same activity lifetime.
        unregisterReceiver(loginSuccessReceiver);
    }

    private void initViews() {
        sp = NewApplication.instance.getSharedPreferences(SP_LOGIN_NAME, MODE_PRIVATE);
        loginBt = (Button) findViewById(R.id.login_news);
        regeistBt = (Button) findViewById(R.id.regesit_news);
        nameEt = (EditText) findViewById(R.id.nameEt_news);
        nameEt.requestFocus();
        passwordEt = (EditText) findViewById(R.id.passwordEt_news);
        seePassword = (ImageView) findViewById(R.id.see_password);
        rl_see_password = (RelativeLayout) findViewById(R.id.rl_see_password);
        headPic = (ImageView) findViewById(R.id.contact_head_news);
        rl_back = (RelativeLayout) findViewById(R.id.ll_back);
        name_clear = (ImageView) findViewById(R.id.name_clear);
        rl_name_clear = (RelativeLayout) findViewById(R.id.rl_name_clear);
        password_clear = (ImageView) findViewById(R.id.password_clear);
        rl_password_clear = (RelativeLayout) findViewById(R.id.rl_password_clear);
        blue_line = findViewById(R.id.divide);
        layout_option = LayoutInflater.from(this).inflate(R.layout.layout_options, null);
        // Database manager used to read, save and delete CurrentUserInfo rows.
        dm = Dbutils.getInstance().getDM();

        SELF = this;

        // Both popups are inflated here because initListners later attaches click handlers to
        // their child views; running initListners first would dereference null views.
        initAccountPop();
        initSeekPopView();
        forget_password = (Button) findViewById(R.id.forget_password);
    }

    private void initAccountPop() {
        popupWindow_view = getLayoutInflater().inflate(R.layout.account_pop, null, false);
        accountListview = (ListView) popupWindow_view.findViewById(R.id.account_listview);
        rl_show_account = (RelativeLayout) findViewById(R.id.rl_show_account);
        show_account = (ImageView) findViewById(R.id.show_account);
    }

    private void initSeekPopView() {
        popView = LayoutInflater.from(this).inflate(R.layout.pop_seek_password, null);
        seekPassword = (TextView) popView.findViewById(R.id.seekPassword);
        loginBySms = (TextView) popView.findViewById(R.id.loginBySms);
        cancle = (TextView) popView.findViewById(R.id.cancle);
    }

    private void initData() {
        try {
            // In xUtils, orderBy with true sorts descending, so index 0 is the account with the
            // latest login date. On DbException userList stays null, and every reader checks for
            // that.
            userList = dm.selector(CurrentUserInfo.class).orderBy("date",true).findAll();

        } catch(DbException e) {
            e.printStackTrace();

        }
    }
    private void getStatus(){
        // Pre-fills only when at least one account is saved. The clear buttons are updated by hand
        // because the text watchers are not attached until initListners runs.
        if (userList!=null && !userList.isEmpty()){
            CurrentUserInfo currentUserInfo = userList.get(0);
            ImageUtils.imgStataSet(headPic, MyApplication.LOGIN_HOST+currentUserInfo.getHeadpic(),true);
            String name = currentUserInfo.getName();
            nameEt.setText(name);
            getClearButton(nameEt,rl_name_clear);
            // Assigns the field, unlike name, so an immediate login without edits still has a
            // password value.
            password = currentUserInfo.getPassword();
            passwordEt.setText(password);
            getClearButton(passwordEt,rl_password_clear);
        }
    }

    private void initListners() {
        rl_back.setOnClickListener(this);
        nameEt.setOnClickListener(this);
        regeistBt.setOnClickListener(this);
        loginBt.setOnClickListener(this);
        headPic.setOnClickListener(this);
        rl_see_password.setOnClickListener(this);
        nameEt.addTextChangedListener(this);
        passwordEt.addTextChangedListener(this);
        rl_name_clear.setOnClickListener(this);
        rl_password_clear.setOnClickListener(this);
        rl_show_account.setOnClickListener(this);
        accountListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the list at the clicked row; this is valid because the adapter was built
                // over the same userList.
                CurrentUserInfo mCurrentUserInfo = userList.get(position);
                nameEt.setText(mCurrentUserInfo.getName());
                ImageUtils.imgStataSet(headPic,MyApplication.LOGIN_HOST+mCurrentUserInfo.getHeadpic(),true);
                // A saved account without a password leaves the field empty instead of passing
                // null to setText.
                if(mCurrentUserInfo.getPassword() != null) {
                    passwordEt.setText(mCurrentUserInfo.getPassword());
                }else{
                    passwordEt.setText("");
                }
                password = mCurrentUserInfo.getPassword();
                if (accountPopupWindow!=null && accountPopupWindow.isShowing()){
                    accountPopupWindow.dismiss();
                }
            }
        });
        seekPassword.setOnClickListener(this);
        loginBySms.setOnClickListener(this);
        cancle.setOnClickListener(this);
        forget_password.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.rl_name_clear:
                nameEt.setText("");
                passwordEt.setText("");
                nameEt.requestFocus();
                headPic.setImageResource(R.mipmap.head_picture);
                break;
            case R.id.rl_show_account:
                // Switches the arrow to its open state; the dismiss listener set in showAccountPop
                // switches it back.
                show_account.setBackgroundResource(R.mipmap.showing_account);
                if (userList!=null && !userList.isEmpty()){
                    hideSoftInputView();
                    showAccountPop();
                    // The adapter is created once, on the first open; later opens only refresh it,
                    // which picks up deletions made through deleAccount.
                    if (selectNameAdapter == null) {
                        selectNameAdapter = new SelectNameAdapter(this, userList);
                        accountListview.setAdapter(selectNameAdapter);
                        selectNameAdapter.setOnClicked(this);
                    }else{
                        selectNameAdapter.notifyDataSetChanged();
                    }

                }
                break;
            case R.id.login_news:
                // Copies the current text into the fields that validate, saveUser and onReceiveMsg
                // read later.
                name = nameEt.getText().toString();
                password = passwordEt.getText().toString();
                MyApplication.instance.setPwd(password);
                if (validate()) {

                    // The request is asynchronous, so the progress dialog opened next is hidden by
                    // onReceiveMsg on error, by onError, or by saveUser.
                    login(name, password);
                    sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
                    sfProgrssDialog.showCustomProgrssDialog("");

                }
                break;
            case R.id.forget_password:
                showSeekPassWordPop();
                break;
            case R.id.regesit_news:
                VertifyCodeActivity.startActivity(this,"regeist");
                break;
            case R.id.rl_password_clear:
                passwordEt.setText("");
                break;
            case R.id.rl_see_password:
                if(!isSee) {
                    seePassword.setBackgroundResource(R.mipmap.see_password);
                    // Changing the input type can move the cursor, so each branch puts it back at
                    // the end of the text.
                    passwordEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    Editable etable = passwordEt.getText();
                    Selection.setSelection(etable, etable.length());
                    isSee = true;
                }else {
                    seePassword.setBackgroundResource(R.mipmap.no_see_password);
                    passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable etable = passwordEt.getText();
                    Selection.setSelection(etable, etable.length());
                    isSee = false;
                }
                break;
            case R.id.cancle:
                if (seekPsdPopupWindow != null&&seekPsdPopupWindow.isShowing()){
                    seekPsdPopupWindow.dismiss();
                }
                break;
            case R.id.seekPassword:
                VertifyCodeActivity.startActivity(this,"seek_password");
                break;
            case R.id.loginBySms:
                VertifyCodeActivity.startActivity(this,"smsLogin");
                break;
        }

    }

    private void showSeekPassWordPop() {
        // A new focusable popup is built on every click. The BitmapDrawable background lets
        // outside touches dismiss it.
        seekPsdPopupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        seekPsdPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        seekPsdPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        seekPsdPopupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        seekPsdPopupWindow.setFocusable(true);
        seekPsdPopupWindow.setOutsideTouchable(true);
        seekPsdPopupWindow.showAtLocation(loginBt, Gravity.BOTTOM, 0, 0);
    }
    /**
     * 设置窗口透明度
     */
    public void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Window alpha from 0.0, fully transparent, to 1.0, opaque; for example, 0.5 dims the
        // window to half.
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }
    private void showAccountPop() {
        accountPopupWindow = new PopupWindow(popupWindow_view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        accountPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        accountPopupWindow.setFocusable(true);
        accountPopupWindow.setOutsideTouchable(true);
        int[] location = new int[2];
        blue_line.getLocationOnScreen(location);
        // getHeight() returns the height passed to the constructor, which here is WRAP_CONTENT
        // (-2). With the divider at y=600, the popup's top is placed at 602, just under the line.
        accountPopupWindow.showAtLocation(blue_line, Gravity.NO_GRAVITY, location[0], location[1]-accountPopupWindow.getHeight());

        accountPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                show_account.setBackgroundResource(R.mipmap.show_account);
            }
        });
    }
    /**
     * 收起系统键盘
     */
    public void hideSoftInputView() {
        InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        // Hides the keyboard only when the window is not already set to keep it hidden and some
        // view holds focus.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private boolean validate() {
        // The name is checked first, so when both fields are empty only the name message is shown.
        boolean success = false;
        // 根据用户名和密码做校验
        if (TextUtils.isEmpty(name)) {
            showDialog("用户名称是必填项！");
        } else if (TextUtils.isEmpty(password)) {
            showDialog("用户密码是必填项！");
        } else {
            success = true;
        }
        return success;
    }

    private void login(String name, String password) {

        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("wd", "xUtils");
        // Only the values sent are trimmed; the name and password fields keep the raw text, and
        // that raw text is what gets saved.
        params.addBodyParameter("username", name.trim());
        params.addBodyParameter("password", password.trim());

        //设置连接主机超时，毫秒。
        params.setConnectTimeout(8000);
        params.setMaxRetryCount(5);
        // Turns off HTTP keep-alive for the whole process, not just this request.
        System.setProperty("http.keepAlive", "false");
        // The reply is parsed into TicketUserVo and delivered to this activity's
        // onReceiveMsg(Object), or to onError on failure.
        HttpUtils.getInstance().postEntity(TicketUserVo.class, params, this);
    }

    private void showDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void saveUser(final TicketUserVo ticketUserVo, final UserInfo userInfo) {
        // Runs on the UI thread, so it can be called from any thread; the database work therefore
        // also runs there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //保存到数据库
                    CurrentUserInfo currentUserInfo = dm.selector(CurrentUserInfo.class).where("name", "=", userInfo.getUserid()).findFirst();
                    if (currentUserInfo == null) {
                        currentUserInfo = new CurrentUserInfo();
                    }
                    currentUserInfo.setName(userInfo.getUserid());
                    currentUserInfo.setPassword(password);
                    currentUserInfo.setEmail(userInfo.getEmail());
                    currentUserInfo.setHeadpic(userInfo.getHeadpic());
                    currentUserInfo.setNickname(userInfo.getNickname());
                    currentUserInfo.setDate(new Date());
                    dm.saveOrUpdate(currentUserInfo);
                } catch (DbException e) {
                    Log.e("保存失败","失败");
                    e.printStackTrace();
                }
                //保存到应用层面
                User user = ticketUserVo.getUser();
                MyApplication.instance.setCurrentUser(user);
                //通知主界面更新数据
                Intent intent = getIntent();
                intent.setAction(Const.ACTION_LOGIN);
                intent.setComponent(null);
                MyApplication.instance.isLogin = true;
                intent.putExtra(Const.KEY_LOGIN_SUCCESS, user);
                intent.setPackage(getPackageName());
                LoginActivity.this.sendBroadcast(intent);
                setResult(RESULT_OK,intent);
                sfProgrssDialog.hideCustomProgressDialog();
                // Cleared before finish so the static handle no longer points at a closing screen.
                SELF = null;
                finish();
            }
        });
    }

    @Override
    public void onReceiveMsg(Object t) {
        ticketUserVo = (TicketUserVo) t;
        //初始化连接服务器
        Client.INSTANCE.addLoginListener(this);
        ServerBasicData serverBasicData = new ServerBasicData(EnumClient.ANDRIOD,MyApplication.HMT_ADDREDSS, MyApplication.port, null, false);

        Client.INSTANCE.setServerBasicData(serverBasicData);
        // On success the ticket key and user are stored, the credentials go to shared preferences,
        // and the client connection is created off the UI thread. That connection later calls
        // connectAction or loginException.
        if (!ticketUserVo.isError()) {
            MyApplication.instance.setTicketKey(ticketUserVo.getTicketVo().getTicketEncryptKey());

            MyApplication.instance.setCurrentUser(ticketUserVo.getUser());
            GloableVarShareprefrence.savePwd(LoginActivity.this,password);
            GloableVarShareprefrence.saveUserName(LoginActivity.this,name);
            //创建新的连接服务器线程
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Client.INSTANCE.createAutoReconnectionClientServer();
                }
            }).start();
        } else {

            // A rejected login shows a message and hides the progress dialog; the user must click
            // login again.
            Toast.makeText(LoginActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
            //		关闭遮罩
            sfProgrssDialog.hideCustomProgressDialog();
        }

    }

    @Override
    public void onReceiveMsg(Object t, int m) {

    }

    @Override
    public void onReceiveMsg(List<? extends Object> t) {

    }

    @Override
    public void onReceiveMsg(List<? extends Object> t, int m) {

    }

    @Override
    public void onError(Throwable ex) {
        // Network or parse failure of the login request.
        sfProgrssDialog.hideCustomProgressDialog();
        Toast.makeText(LoginActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onError(Throwable ex, int m) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        // Reached when the pending request is cancelled, for example by the back key in onKeyDown.
        Toast.makeText(LoginActivity.this, "取消联网", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinished() {
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // One watcher serves both fields, so both clear buttons are re-evaluated after any edit.
        getClearButton(nameEt,rl_name_clear);
        getClearButton(passwordEt,rl_password_clear);
    }

    private void getClearButton(EditText editText, RelativeLayout rl_clear) {
        // Shows the clear button only when the field has text, and hides it while keeping its
        // layout space.
        if (editText.getText().toString()!=null && !TextUtils.isEmpty(editText.getText().toString())){
            rl_clear.setVisibility(View.VISIBLE);
        }else{
            rl_clear.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Cancels the pending login request once per press (repeat count 0). The key still goes to
        // super, so the screen also closes as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
                if (HttpUtils.iscancle!= null){
                    HttpUtils.iscancle.cancel();
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void connectAction() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends a "loginAction" call to the "userAction" service with no arguments, signed
                // with the ticket key stored by onReceiveMsg. It is written only if the client
                // reports it is connecting.
                Call call = new Call(EnumClient.ANDRIOD, "userAction", "loginAction", new Class<?>[] {}, new Object[] {}, ticketUserVo.getTicketVo().getTicketEncryptKey());
                if (Client.INSTANCE.isConnecting()) {
                    Client.INSTANCE.writeObject(call, false);
                }
            }
        }).start();
    }

    @Override
    public void loginException() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread because the client may report the failure from its own
                // thread.
                Toast.makeText(LoginActivity.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 删除账户
     * @param currentUserInfo
     */
    @Override
    public void deleAccount(CurrentUserInfo currentUserInfo) {
        // Clears the form and resets the head picture when the deleted account is the one
        // currently shown.
        if (nameEt.getText().toString().equals(currentUserInfo.getName())){
            nameEt.setText("");
            passwordEt.setText("");
            headPic.setImageResource(R.mipmap.head_picture);
        }
        // Removes the account from the shared list and refreshes the adapter. The popup closes
        // once no accounts remain.
        userList.remove(currentUserInfo);
        selectNameAdapter.setList(userList);
        selectNameAdapter.notifyDataSetChanged();
        if (userList.isEmpty()){
            accountPopupWindow.dismiss();
        }
        try {
            // A failed delete is only printed, so the row would still load on the next launch.
            dm.delete(currentUserInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    class LoginSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            // Compares against the action registered in onCreate before closing the activity.
            if ("login_success".equals(action)){
                LoginActivity.this.finish();
            }
        }
    }
}
