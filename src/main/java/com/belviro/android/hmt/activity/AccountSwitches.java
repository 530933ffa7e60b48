/*
 * Shows every account stored in the local database in a list, and lets the user switch to another
 * account, delete one, or log out. Tapping another account that has a saved password does three
 * things: it sends a logout call, clears the login flags, the gateway ticket and the cookies, and
 * then starts LoginService with that account's name and password behind a progress dialog. The
 * public loginSuccess and loginFailure methods later close that dialog. The edit label toggles the
 * delete field, and the adapter reads it to show delete icons on rows other than the current
 * user's. The footer button logs out completely and returns to MainActivity.
 */
package com.belviro.android.hmt.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.belviro.android.beidou.activity.MainActivity;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.entity.CurrentUserInfo;
import com.belviro.android.common.service.LoginService;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.GloableVarShareprefrence;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.MyImageUtils;
import com.belviro.beidou.R;
import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.tools.Client;

import java.util.List;
import java.util.Set;

import org.xutils.DbManager;
import org.xutils.common.util.DensityUtil;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 账户切换
 */
public class AccountSwitches extends BaseActivity {

    /**
     * Edit-mode flag: 0 shows the normal list and 1 shows delete icons on the other accounts. The
     * edit label toggles it, and it is reset to 0 after a deletion.
     */
    public int delete;

    /**
     * getView sets this to 1 whenever it draws another account's row in edit mode. The delete
     * icon's click handler removes a row only while it is 1.
     */
    public int deleteUser;

    public static final int EXIT = 1;

    /**
     * Holds the live screen so code outside it can reach loginSuccess and loginFailure. onDestroy
     * clears it only if it still refers to this activity.
     */
    public static  AccountSwitches instance = null;

    private MyImageUtils imageUtils;

    /**
     * Loaded once in onCreate from all CurrentUserInfo rows. It stays null if the query fails, and
     * then no adapter is set.
     */
    private List<CurrentUserInfo> accountList;
    private DbManager dm;
    private AccountAdapter adapter;
    private LinearLayout mback;//退出账号切换头部
    private TextView mText;//编辑
    private ListView mList;//列表
    private Button logout;//登出按钮
    private Button mBottomImage;//登陆尾部
    private String name;//当前登陆的帐号用户
    private String intentName;//编辑前的名字


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_switches);

        instance=this;

        dm = Dbutils.getInstance().getDM();
        try {
            // A DbException is only logged, which leaves accountList null.
            accountList= dm.selector(CurrentUserInfo.class).findAll();
        } catch (org.xutils.ex.DbException e) {
            e.printStackTrace();
        }
        delete=0;
        deleteUser=0;
        // Rows whose name equals this userid count as the current account: tapping them does
        // nothing and they never get a delete icon.
        name = MyApplication.instance.hmtUser.getUserid();
        // Display name passed in by the caller. getView shows it on the current account's row when
        // it differs from the account name.
        intentName = getIntent().getStringExtra("userName");
        initView();
        initEvent();

        // With no list there is no adapter to edit, so the edit label is blanked.
        if (accountList==null){
            mText.setText("");
        }
        
    }

    @Override
    protected void onDestroy() {
        // This guard keeps a newer instance that registered before this one was destroyed from
        // being cleared.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    //控件初始化
    private void initView() {
        mback=(LinearLayout) findViewById(R.id.ly_back);
        mText=(TextView) findViewById(R.id.top_iv_right);
        mList=(ListView) findViewById(R.id.account_list);

        mList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        logout=(Button) findViewById(R.id.account_delete);
        // The footer is inflated against the list without being attached, so it gets list layout
        // params and scrolls in after the last account.
        View bottomView = LayoutInflater.from(this).inflate(R.layout.account_switchers__bottom, mList, false);
        mBottomImage = (Button) bottomView.findViewById(R.id.account_deleteS);
        mList.addFooterView(bottomView);
    }

    //添加事件
    private void initEvent() {
        // The adapter exists only when the list loaded. The edit toggle checks for it before use.
        if(accountList!=null){
            adapter = new AccountAdapter();
            mList.setAdapter(adapter);
        }


        mback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBottomImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });


        mText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    if (delete == 0) {
                        mText.setText("完成");
                        delete = 1;
                    } else {
                        mText.setText("编辑");
                        delete = 0;
                    }
                    // Redraws the rows so getView picks up the new delete value.
                    adapter.notifyDataSetChanged();
                }
            }
        });

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the current account does nothing.
                if(name.equals(accountList.get(position).getName())){
                    return;
                }

                //点击账户、先判断账户密码还在不
                String pdw = accountList.get(position).getPassword();
                // An account stored without a password cannot be switched to automatically.
                if(pdw==null){
                    Toast.makeText(AccountSwitches.this,"密码没保存，无法切换、请手动登录…",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The chosen account's credentials become the app's saved login before the switch
                // starts.
                MyApplication.instance.pwd = pdw;

                GloableVarShareprefrence.saveUserName(AccountSwitches.this, accountList.get(position).getName());
                GloableVarShareprefrence.savePwd(AccountSwitches.this, pdw);

                /**注册帐号之前，先退出另一账号****/
                Call call = new Call(EnumClient.ANDRIOD,"userAction","logout",new Class[0],new Object[0],MyApplication.instance.getTicketKey());
                // The logout call is sent only while the client is connected. The local state
                // below is cleared either way.
                call.setFinish(true);
                if (Client.INSTANCE.isConnecting()) {
                    Client.INSTANCE.writeObject(call, true);
                }
                MyApplication.instance.isConnecthmt = false;
                MyApplication.instance.isLogin = false;
                //网关用户票据信息
                if(LoginActivity.SELF!=null)LoginActivity.SELF.ticketUserVo = null;
                else if(LoginService.instance!=null)LoginService.ticketUserVo=null;
                //cookie清除
                DbCookieStore cookieStore = DbCookieStore.INSTANCE;
                // Removes all cookies so the previous account's session does not carry over to the
                // new login.
                cookieStore.removeAll();
                /**注册帐号之前，先退出另一账号****/
                CurrentUserInfo info=  accountList.get(position) ;
                String userName =info.getName();
                String password =info.getPassword();
                Intent intent = new Intent(AccountSwitches.this, LoginService.class);
                intent.putExtra("name", userName);
                intent.putExtra("password", password);
                // LoginService receives the new credentials as extras. The progress dialog stays
                // up until loginSuccess or loginFailure hides it.
                startService(intent);

                sfProgrssDialog = SFProgrssDialog.createProgrssDialog(AccountSwitches.this);
                sfProgrssDialog.showCustomProgrssDialog("");


            }
        });

    }

    /**
     * 换帐号登录成功
     */
    public void loginSuccess() {

        // Hides the dialog opened by the item click, then opens MainActivity. This screen is not
        // finished.
        sfProgrssDialog.hideCustomProgressDialog();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }
    public void loginFailure(){
        // Does nothing once the activity is gone. The UI work is posted to the main thread, so
        // this may be called from any thread.
        if(instance==null){
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                Toast.makeText(NewApplication.instance, "登录失败", Toast.LENGTH_SHORT).show();
                if (sfProgrssDialog != null) sfProgrssDialog.hideCustomProgressDialog();
            }
        });
    }

    //编辑数据展示
    class AccountAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Rows map one-to-one to accountList, and each row's id is its position.
            return accountList.size();
        }

        @Override
        public Object getItem(int position) {
            return accountList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call instead of reusing convertView.
            convertView=View.inflate(AccountSwitches.this,R.layout.account_list,null);
            ImageView head = (ImageView) convertView.findViewById(R.id.contactImage);//头像
            TextView markName = (TextView) convertView.findViewById(R.id.colleague_name);//名字
            TextView mail = (TextView) convertView.findViewById(R.id.remark);//邮箱
            ImageView rightImg=(ImageView)convertView.findViewById(R.id.hm_add_friend);//删除按钮

            String headUrl=accountList.get(position).getHeadpic();
            String url = null;
            // Head-picture paths starting with /head_pic get LOGIN_HOST prepended; other values,
            // null included, are used as they are. For example, /head_pic/a.png becomes LOGIN_HOST
            // followed by /head_pic/a.png.
            if (headUrl!=null&&headUrl.startsWith("/head_pic")){
                url =MyApplication.LOGIN_HOST+accountList.get(position).getHeadpic();
            }else {
                url =accountList.get(position).getHeadpic();
            }
            // Accounts without a saved password get the cp_online_text colour and a plain image
            // load. The others get a circular 120dp image with a 5dp radius and the launcher icon
            // as both loading and failure image.
            if(accountList.get(position).getPassword()==null) {

                markName.setTextColor(getResources().getColor(R.color.cp_online_text));
                mail.setTextColor(getResources().getColor(R.color.cp_online_text));
                x.image().bind(head, url);


            }else{
                ImageOptions imageOptions = new ImageOptions.Builder()
                        .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120)).setRadius(DensityUtil.dip2px(5)).setCrop(true)// 如果ImageView的大小不是定义为wrap_content, 不要crop.
                        .setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.drawable.ic_launcher).setFailureDrawableId(R.drawable.ic_launcher).setUseMemCache(true).setIgnoreGif(false).setCircular(true).build();
                x.image().bind(head, url, imageOptions);
            }

            markName.setText(accountList.get(position).getNickname());
            mail.setText(accountList.get(position).getName());
            //在帐号-名称不一致时、显示编辑名称
            if(accountList.get(position).getName().equals(name)){

                // On the current account's row, intentName replaces the nickname when it differs
                // from the account name. If intentName is null or empty, the nickname is put back.
                if (!accountList.get(position).getName().equals(intentName)){
                    markName.setText(intentName);
                }
                if(intentName==null||"".equals(intentName)){
                    markName.setText(accountList.get(position).getNickname());
                }

                // The current account's icon is always visible, with the image the layout gives
                // it.
                rightImg.setVisibility(View.VISIBLE);
            }

            // In edit mode every other account shows the delete image, and deleteUser is set so
            // its click is honoured.
            if (delete == 1&& !accountList.get(position).getName().equals(name)) {//编辑点击
                rightImg.setVisibility(View.VISIBLE);
                rightImg.setImageResource(R.mipmap.user_delelte);
                deleteUser = 1;
            }

            //删除按钮点击事件
            rightImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {                                         //点击删除事件后的操作
                    // Deletes the account by name from the database first, then from the list, and
                    // leaves edit mode. If the database delete throws, the list is unchanged.
                    if (deleteUser == 1 && !accountList.get(position).getName().equals(name)) {
                        WhereBuilder whereBuilder = WhereBuilder.b("name", "=", accountList.get(position).getName());
                        try {
                            dm.delete(CurrentUserInfo.class, whereBuilder);
                            accountList.remove(accountList.get(position));
                            mText.setText("编辑");
                            delete = 0;
                            adapter.notifyDataSetChanged();
                        } catch (org.xutils.ex.DbException e) {
                            e.printStackTrace();
                        }


                    }
                }
            });

            return convertView;
        }

    }

    //退出登录帐号
    private void exit(){
        //清除别名
        JPushInterface.setAlias(NewApplication.instance.getApplicationContext(), "", new TagAliasCallback() {
            // The alias callback's result is ignored.
            @Override
            public void gotResult(int i, String s, Set<String> set) {

            }
        });

        Call call = new Call(EnumClient.ANDRIOD,"userAction","logout",new Class[0],new Object[0],MyApplication.instance.getTicketKey());
        // The logout call is written without checking the connection first.
        Client.INSTANCE.writeObject(call, true);

        Intent intent111 = new Intent();
        intent111.setAction("com.belviro.ReleaseListActivity.logout");
        // Broadcasts a logout action so other screens listening for it can react.
        sendBroadcast(intent111);
        //关闭网络连接
        MyApplication.instance.isConnecthmt = false;
        MyApplication.instance.isLogin = false;
        //清楚自动登录数据
        SharedPreferences sp = NewApplication.instance.getSharedPreferences("preference_login", Context.MODE_PRIVATE);
        // Turns off isAutoLogin in the preference_login file.
        sp.edit().putBoolean("isAutoLogin",false).commit();

        // Clears the gateway ticket on the login screen if it exists, otherwise on LoginService.
        if(LoginActivity.SELF!=null)LoginActivity.SELF.ticketUserVo = null;
        else if(LoginService.instance!=null)LoginService.ticketUserVo=null;
        //cookie清除
        DbCookieStore cookieStore = DbCookieStore.INSTANCE;
        cookieStore.removeAll();
        //跳转主界面
        Intent exit = new Intent(this,MainActivity.class);
        // Opens MainActivity with action set to main, and finishes this screen so back does not
        // return to it.
        exit.putExtra("action", "main");
        startActivity(exit);
        finish();
    }
}
