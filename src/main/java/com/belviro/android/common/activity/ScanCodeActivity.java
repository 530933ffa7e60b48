/*
 * Handles a scanned login QR code, whose URL's "k" query parameter identifies the session and is
 * posted to three endpoints. On start it reports the scan, and the reply sets isResult; a false
 * result switches the screen to an expired-code state. With isResult true, confirm posts the
 * authorize request and cancel posts the failure request. With isResult false, both buttons just
 * close the screen. A successful authorize reply sends the "codeLoginSuccess" broadcast and
 * finishes.
 */
package com.belviro.android.common.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belviro.android.common.entity.CodeLoginSuccessEntity;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.entity.ScanCodeLoginEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.beidou.R;

import org.xutils.http.RequestParams;

public class ScanCodeActivity extends BaseActivity {

	private String url;
	private String key;
	private ImageView img;
	private TextView confirm_login;
	private TextView confirm_tip;
	private Button confirm;
	private Button cancle;
	private LinearLayout ly_back;
	/**
	 * Request codes passed to PostEntity and matched against the status argument in DealData.
	 */
	private static final int STATUS_CODE_STATUS = 0;
	private static final int STATUS_LOGIN = 1;
	private static final int STATUS_CANCLE = 2;
	/**
	 * Starts false, so pressing confirm before the first reply arrives closes the screen without
	 * sending anything.
	 */
	private boolean isResult;
	private String scanUrl = MyApplication.LOGIN_HOST + "/mobile/scanQRCodeSuccess.do";
	private String loginUrl = MyApplication.LOGIN_HOST + "/mobile/qrCodeAuthorize.do";
	private String cancleUrl = MyApplication.LOGIN_HOST + "/mobile/qrCodeloginFail.do";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_code);
		// Must run before initData, which posts the key extracted here.
		getDataFromIntent();
		initView();
		initListner();
		initData();
	}

	private void getDataFromIntent() {
		url = getIntent().getStringExtra("url");
		Uri uri = Uri.parse(url);
		// If the URL has no "k" parameter, key stays null.
		key = uri.getQueryParameter("k");
	}

	private void initView() {
		ly_back = (LinearLayout) findViewById(R.id.ly_back);
		img = (ImageView) findViewById(R.id.img);
		confirm_login = (TextView) findViewById(R.id.confirm_login);
		confirm_tip = (TextView) findViewById(R.id.confirm_tip);
		confirm = (Button) findViewById(R.id.confirm);
		cancle = (Button) findViewById(R.id.cancle);
	}

	private void initListner() {
		ly_back.setOnClickListener(this);
		confirm.setOnClickListener(this);
		cancle.setOnClickListener(this);
	}

	private void initData() {
		RequestParams requestParams = new RequestParams(scanUrl);
		requestParams.addBodyParameter("k", key);
		PostEntity postEntity = new PostEntity(this, STATUS_CODE_STATUS, ScanCodeLoginEntity.class, requestParams);
		HttpUtils.getInstance().postEntity(postEntity);
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ly_back:
			finish();
			break;
		case R.id.confirm:
			if (isResult) {
				RequestParams requestParams = new RequestParams(loginUrl);
				requestParams.addBodyParameter("k", key);
				PostEntity postEntity = new PostEntity(this, STATUS_LOGIN, ScanCodeLoginEntity.class, requestParams);
				HttpUtils.getInstance().postEntity(postEntity);
			} else {
				finish();
			}
			break;
		case R.id.cancle:
			if (isResult) {
				RequestParams requestParams = new RequestParams(cancleUrl);
				requestParams.addBodyParameter("k", key);
				// The cancel reply is parsed as CodeLoginSuccessEntity. DealData has no case for
				// STATUS_CANCLE, and the activity finishes right after posting, so the reply never
				// changes the screen.
				PostEntity postEntity = new PostEntity(this, STATUS_CANCLE, CodeLoginSuccessEntity.class, requestParams);
				HttpUtils.getInstance().postEntity(postEntity);
			}
			finish();
			break;
		}
	}

	@Override
	protected void DealData(Object t, int status) {
		super.DealData(t, status);
		if (t != null) {
			switch (status) {
			case STATUS_CODE_STATUS:
				ScanCodeLoginEntity scanCodeLoginEntity = (ScanCodeLoginEntity) t;
				isResult = scanCodeLoginEntity.isResult();
				if (!isResult) {
					// Expired state: the confirm label changes to rescan, and because isResult is
					// false a press on it just finishes.
					img.setImageResource(R.mipmap.code_fail);
					confirm_login.setText("二维码已失效");
					confirm_tip.setText("请返回电脑重新扫描");
					confirm.setText("重新扫描");
				}
				break;
			case STATUS_LOGIN:
				ScanCodeLoginEntity loginResultEntity = (ScanCodeLoginEntity) t;
				isResult = loginResultEntity.isResult();
				if (!isResult) {
					img.setImageResource(R.mipmap.code_fail);
					confirm_login.setText("二维码已失效");
					confirm_tip.setText("请返回电脑重新扫描");
					confirm.setText("重新扫描");
				} else {
					// Implicit broadcast with action "codeLoginSuccess"; receivers registered for
					// that action learn that the login was authorized.
					Intent intent = new Intent("codeLoginSuccess");
					sendBroadcast(intent);
					finish();
				}
				break;
			}

		}
	}
}
