/*
 * Sets a new password for an account reached by phone. The screen shows the user name and a masked
 * phone number from the launching intent. It then requires a password typed twice that passes the
 * same rule as registration. It posts only newPassword to the save endpoint, and DealData either
 * shows success and closes or toasts the server's error text.
 */
package com.belviro.android.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.entity.SeekPasswordEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.beidou.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.http.RequestParams;

public class SeekPasswordActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout back;
	/**
	 * Request code for the password post.
	 */
	private static final int STATUS_CHANGE_PASSWORD = 0;
	private TextView finish;
	private TextView adress_name;
	private TextView name;
	private TextView phone;
	private EditText password;
	private EditText confirm_password;
	private Button next;
	private String userName;
	private String phoneNumber;
	private String seekPasswordUrl = MyApplication.LOGIN_HOST + "/savePasswordByPhoneNum.do";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		// Runs before initView because the view setup displays the name and masks the phone number
		// read here; a missing "phone" extra makes replaceAll throw.
		getDataFromIntent();
		initView();
		initListners();
	}

	private void getDataFromIntent() {
		Intent intent = getIntent();
		phoneNumber = intent.getStringExtra("phone");
		userName = intent.getStringExtra("name");
	}

	private void initView() {
		back = (RelativeLayout) findViewById(R.id.back_malls);
		finish = (TextView) findViewById(R.id.adress_finish);
		finish.setVisibility(View.GONE);
		adress_name = (TextView) findViewById(R.id.adress_name);
		adress_name.setText("修改密码");
		name = (TextView) findViewById(R.id.name);
		phone = (TextView) findViewById(R.id.phone);
		password = (EditText) findViewById(R.id.password);
		confirm_password = (EditText) findViewById(R.id.confirm_password);
		next = (Button) findViewById(R.id.next);
		name.setText(userName);
		// Keeps the first three and last four digits of each run of eleven digits; for example
		// "12345678901" becomes "123****8901", and text with no such run is shown unchanged.
		String replaceFirst = phoneNumber.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
		phone.setText(replaceFirst);
	}

	private void initListners() {
		back.setOnClickListener(this);
		next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_malls:
			finish();
			break;
		case R.id.next:
			String passwordStr = password.getText().toString();
			// Checks stop at the first failure: empty password, empty confirmation, mismatch, then
			// the rule below.
			if (TextUtils.isEmpty(passwordStr)) {
				ToastTools.show(this, "请输入密码...");
				return;
			}
			String confirmPasswordStr = confirm_password.getText().toString();
			if (TextUtils.isEmpty(confirmPasswordStr)) {
				ToastTools.show(this, "请确认密码...");
				return;
			}
			if (!confirmPasswordStr.equals(passwordStr)) {
				ToastTools.show(this, "两次输入密码不一致...");
				return;
			}
			// Requires 6 to 20 characters from digits, letters and !#@$%^&_*. and rejects a
			// password made only of digits, only of letters or only of those symbols; for example
			// "pass12" passes and "password" fails as letters only.
			String regx = "^(?![\\d]+$)(?![a-zA-Z]+$)(?![!#@$%^&_*]+$)[\\da-zA-Z!#@$%^&_*.]{6,20}$";

			Pattern p = Pattern.compile(regx);
			Matcher m = p.matcher(passwordStr);
			boolean b = m.find();
			if (!b) {
				ToastTools.show(this, "密码不符合规则");
				return;
			}
			RequestParams params = new RequestParams(seekPasswordUrl);
			params.addBodyParameter("newPassword", passwordStr);
			// Same 8-second connect timeout and 5 retries as the registration post.
			params.setConnectTimeout(8 * 1000);
			params.setMaxRetryCount(5);
			// Only the new password goes in the body; the phone and name read from the intent are
			// not added to this request.
			PostEntity postEntity = new PostEntity(this, STATUS_CHANGE_PASSWORD, SeekPasswordEntity.class, params,this);
			HttpUtils.getInstance().postEntity(postEntity);
			break;
		}
	}

	@Override
	protected void DealData(Object t, int status) {
		super.DealData(t, status);
		SeekPasswordEntity seekPasswordEntity = (SeekPasswordEntity) t;
		boolean success = seekPasswordEntity.isSuccess();
		// On success the screen closes after the toast; otherwise errorInfo from the reply becomes
		// the toast text.
		if (success) {
			ToastTools.show(this, "修改密码成功");
			finish();
		} else {
			ToastTools.show(this,seekPasswordEntity.getErrorInfo());
		}
	}

	@Override
	protected void connectFailed() {
		super.connectFailed();
		ToastTools.show(this);
	}
}
