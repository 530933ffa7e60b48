/*
 * Final registration screen: it receives the new account's name and password, and "login now"
 * closes any open LoginActivity and starts LoginService with those credentials. The live instance
 * is published in a public static field. loginSuccess posts its work to the UI thread, so it can
 * be called off it. That work opens MainActivity and stores the user's details in the local
 * database through the xUtils DbManager.
 */
package com.belviro.android.common.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belviro.android.beidou.activity.MainActivity;
import com.belviro.android.common.entity.CurrentUserInfo;
import com.belviro.android.common.service.LoginService;
import com.belviro.android.common.util.Dbutils;
import com.belviro.beidou.R;
import com.belviro.hmt.domain.UserInfo;

import java.util.Date;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class RegeistSuccessActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout back_malls;
	private TextView address_text;
	private TextView adress_finish;
	private TextView adress_name;
	private Button login_now;
	private String userName;
	private String passWord;
	private DbManager dm;
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this instance, so
	 * destroying an older instance does not wipe a newer one's reference.
	 */
	public static RegeistSuccessActivity regeistSuccessActivity;
	private static final String SP_LOGIN_NAME = "preference_login";
	private static final String SP_LOGIN_REMB_KEY = "REMB_PWD";
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regeist_success);
		regeistSuccessActivity = this;
		initViews();
		getDataFromIntent();
		initListners();

	}

	@Override
	protected void onDestroy() {
		if (regeistSuccessActivity == this) {
			regeistSuccessActivity = null;
		}
		super.onDestroy();
	}

	private void getDataFromIntent() {
		Intent intent = getIntent();
		// Extras put by RegeistSecondActivity after a successful registration; kept for the login
		// service and for saving the password.
		userName = intent.getStringExtra("userName");
		passWord = intent.getStringExtra("passWord");
	}

	private void initViews() {
		back_malls = (RelativeLayout) findViewById(R.id.back_malls);
		address_text = (TextView) findViewById(R.id.address_text);
		adress_finish = (TextView) findViewById(R.id.adress_finish);
		adress_finish.setVisibility(View.GONE);
		adress_name = (TextView) findViewById(R.id.adress_name);
		adress_name.setText("注册成功");
		login_now = (Button) findViewById(R.id.login_now);
		// Database handle from the Dbutils singleton, used by loginSuccess.
		dm = Dbutils.getInstance().getDM();
	}

	private void initListners() {
		back_malls.setOnClickListener(this);
		login_now.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_malls:
			finish();
			break;
		case R.id.login_now:
			// An earlier LoginActivity is finished and its static reference cleared before logging
			// in, so it does not stay on the back stack.
			if (LoginActivity.SELF != null) {
				LoginActivity.SELF.finish();
				LoginActivity.SELF = null;
			}
			Intent intent = new Intent(this, LoginService.class);
			intent.putExtra("name", userName);
			intent.putExtra("password", passWord);
			startService(intent);
			break;
		}
	}

	public void loginSuccess(final UserInfo userInfo) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(RegeistSuccessActivity.this, MainActivity.class);
				startActivity(intent);
				try {
					// Looks up a row whose name equals the user id and makes a new record if none
					// exists, so saveOrUpdate keeps one row per user id. The saved password is the
					// one entered at registration, and date is set to now.
					CurrentUserInfo currentUserInfo = dm.selector(CurrentUserInfo.class).where("name", "=", userInfo.getUserid()).findFirst();
					if (currentUserInfo == null) {
						currentUserInfo = new CurrentUserInfo();
					}
					currentUserInfo.setName(userInfo.getUserid());
					currentUserInfo.setPassword(passWord);
					currentUserInfo.setEmail(userInfo.getEmail());
					currentUserInfo.setHeadpic(userInfo.getHeadpic());
					currentUserInfo.setNickname(userInfo.getNickname());
					currentUserInfo.setDate(new Date());
					dm.saveOrUpdate(currentUserInfo);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
