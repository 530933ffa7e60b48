/*
 * Shows a friend's profile details. onCreate binds the views, then sends a detail request for the
 * friend id from the launching intent over the shared client. updateData later fills the views
 * from a UserInfo. The public static instance gives other code a handle to the live screen so it
 * can deliver that result.
 */
package com.belviro.android.hmt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.util.ImageUtils;
import com.belviro.beidou.R;
import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.tools.Client;

public class FriendMoreDetailActivity extends Activity {

    private LinearLayout ll_back;
    private TextView name_id;
    private TextView tv_nick_name;
    private TextView tv_department;
    private TextView tv_number;
    private TextView tv_email;

    private ImageView friend_pic;
    private TextView name_remark;
    private TextView tv_type;
    private TextView tv_joindate;
    private TextView tv_mark_name;
    private TextView tv_sex;
    private TextView tv_remark;
    private String markName;//备注名称

    /**
     * Set in initViews and cleared in onDestroy, so it refers to the most recently created
     * instance of this screen while that instance is alive.
     */
    public static FriendMoreDetailActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_more_detail);
        initViews();
        initData();
        // The views must be bound by initViews first; otherwise ll_back is still null here and the
        // call throws.
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The field is cleared only if it still points to this screen, because a newer instance
        // may already have replaced it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initViews() {
        ll_back = (LinearLayout) findViewById(R.id.ly_back);
        name_id = (TextView) findViewById(R.id.name_id);
        tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
        tv_mark_name = (TextView) findViewById(R.id.tv_mark_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_department = (TextView) findViewById(R.id.tv_department);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_joindate = (TextView) findViewById(R.id.tv_joindate);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        friend_pic = (ImageView) findViewById(R.id.friend_pic);
        name_remark = (TextView) findViewById(R.id.name_remark);
        // The instance is published after every view is found and before initData sends the
        // request, so any updateData call made through it sees bound views.
        instance = FriendMoreDetailActivity.this;
    }

    private void initData() {
        Intent intent = getIntent();
        String friendId = intent.getStringExtra("friendId");
        markName = intent.getStringExtra("markName");
        // The friend id is the only String argument to the request, and the application's ticket
        // key goes with it. A missing extra yields a null id, which is passed through unchanged.
        Call call = new Call(EnumClient.ANDRIOD, "agentAction", "serverGetInfoDetail",
                new Class<?>[]{String.class}, new Object[]{friendId},MyApplication.instance.getTicketKey());
        // The request is written only while the client reports it is connecting. Otherwise nothing
        // is sent and the views keep their layout defaults.
        if (Client.INSTANCE.isConnecting()) {
            Client.INSTANCE.writeObject(call, false);
        }
    }
    public void  updateData(final  UserInfo userInfo){
        // The body is posted to the UI thread because Android views may only be changed there,
        // which lets callers on other threads use this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The picture URL is the login host with the user's head picture path appended
                // directly.
                ImageUtils.imgStataSet(friend_pic, MyApplication.LOGIN_HOST+userInfo.getHeadpic(),true);
                name_remark.setText(userInfo.getNickname());
                name_id.setText(userInfo.getUserid());
                tv_nick_name.setText(userInfo.getNickname());
                // The remark name comes from the intent rather than UserInfo. It replaces the
                // layout text only when the extra was supplied.
                if (markName != null)
                    tv_mark_name.setText(markName);
                tv_sex.setText(userInfo.getSex() );
                tv_department.setText(userInfo.getAreaName());
                tv_number.setText(userInfo.getTelephone());
                tv_email.setText(userInfo.getEmail());
                tv_joindate.setText(userInfo.getJoinday());
                tv_remark.setText(userInfo.getRemark());
            }
        });
    }
}
