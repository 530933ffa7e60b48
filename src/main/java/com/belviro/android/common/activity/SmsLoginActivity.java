/*
 * Shows a screen where the user types a phone number and then a verification code. onCreate
 * inflates the layout, then initView looks up the views, then initListners attaches this activity
 * as click listener; that order is required because the listeners need the looked-up views.
 * onClick then dispatches by view id: a valid number starts a two-minute countdown on the send
 * button, and the back button closes the screen.
 */
package com.belviro.android.common.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belviro.android.common.util.TimeCountUtil;
import com.belviro.android.mall.utils.RegexValidateUtil;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.beidou.R;

public class SmsLoginActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout back;
    private RelativeLayout rl_re_send;
    private TextView finish;
    private TextView adress_name;
    private EditText phone_number;
    private EditText et_code;
    private Button send;
    private Button login;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_login);
        initView();
        initListners();
    }

    /**
     * Must run after setContentView, because findViewById only searches the inflated layout. It
     * hides the shared header's finish label and sets the title text.
     */
    private void initView() {
        back = (RelativeLayout) findViewById(R.id.back_malls);
        finish = (TextView) findViewById(R.id.adress_finish);
        finish.setVisibility(View.GONE);
        adress_name = (TextView) findViewById(R.id.adress_name);
        adress_name.setText("短信凭证登录");
        phone_number = (EditText) findViewById(R.id.phone_number);
        et_code = (EditText) findViewById(R.id.et_code);
        send = (Button) findViewById(R.id.send);
        login = (Button) findViewById(R.id.login);
    }

    /**
     * All three buttons report to this activity, so every click lands in onClick and is told apart
     * only by its view id.
     */
    private void initListners() {
        back.setOnClickListener(this);
        send.setOnClickListener(this);
        login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.send:
                String number = phone_number.getText().toString();
                // Empty input is checked before the regex so it gets its own message; a non-empty
                // number that fails the mobile-number pattern gets the second message.
                if (number.isEmpty()){
                    ToastTools.show(this,"手机号码不能为空...");
                }else if (!RegexValidateUtil.checkMobileNumber(number)){
                    ToastTools.show(this,"请输入有效的手机号码");
                }else {
                    // 120000 ms total with 1000 ms ticks gives 120 ticks, a two-minute countdown.
                    // A new TimeCountUtil is created on each valid click, with the send button
                    // passed in.
                    TimeCountUtil timeCountUtil = new TimeCountUtil(this, 120000, 1000, send);//第一个参数是总的时间，第二个是间隔时间单位是毫秒
                    timeCountUtil.start();
                }
                break;
            case R.id.back_malls:
                finish();
                break;
        }
    }
}
