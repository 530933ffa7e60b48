/*
 * Second registration step: collects a member name, password and area, checks them locally, then
 * posts them with the phone number from the launching intent to the registration endpoint. The
 * area comes from a SelecectAddressPop popup, which reports back through confirmAddress. That
 * callback stores the chosen AreaEntity, whose layer is later sent as kqlayer. The reply arrives
 * in DealData, which either opens RegeistSuccessActivity with the entered name and password or
 * shows a toast for the server error. onCreate finds the views in initView before initListners
 * attaches listeners to them.
 */
package com.belviro.android.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.entity.RegeistResultEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.SelecectAddressPop;
import com.belviro.android.mall.utils.NoDoubleClickUtils;
import com.belviro.android.mall.utils.RegexValidateUtil;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.beidou.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.http.RequestParams;

public class RegeistSecondActivity extends BaseActivity implements View.OnClickListener, SelecectAddressPop.ConFirmAddressInterface {

	private RelativeLayout back;
	private TextView finish;
	private TextView adress_name;
	private EditText name;
	private EditText password;
	private TextView area_name;
	private LinearLayout change_area;
	private LinearLayout see_password;
	private CheckBox img_see_password;
	private Button regeist;
	private CheckBox accept_check;
	private SelecectAddressPop selecectAddressPop;
	private AreaEntity currentAreaEntity;
	/**
	 * Request code handed to PostEntity for the registration post.
	 */
	private static final int REGEIST_ACCOUNT = 0;
	private TextView agreeMents;
	/**
	 * Built from MyApplication.LOGIN_HOST when the activity object is constructed.
	 */
	private String regeistUrl = MyApplication.LOGIN_HOST + "/phoneRegsiterAction.do";
	private String phoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regeist_second);
		initView();
		initListners();
		// Read once here and used only when the register button posts the form.
		phoneNumber = getIntent().getStringExtra("phone");
	}

	private void initView() {
		back = (RelativeLayout) findViewById(R.id.back_malls);
		finish = (TextView) findViewById(R.id.adress_finish);
		finish.setVisibility(View.GONE);
		adress_name = (TextView) findViewById(R.id.adress_name);
		adress_name.setText("账号注册");
		name = (EditText) findViewById(R.id.name);
		password = (EditText) findViewById(R.id.password);
		area_name = (TextView) findViewById(R.id.area_name);
		change_area = (LinearLayout) findViewById(R.id.change_area);
		see_password = (LinearLayout) findViewById(R.id.see_password);
		img_see_password = (CheckBox) findViewById(R.id.img_see_password);
		regeist = (Button) findViewById(R.id.regeist);
		accept_check = (CheckBox) findViewById(R.id.accept_check);
		regeist = (Button) findViewById(R.id.regeist);
		agreeMents = (TextView) findViewById(R.id.agreeMents);
		// The popup is anchored to the register button, and its choice comes back through
		// confirmAddress because this activity registers as its callback below.
		selecectAddressPop = new SelecectAddressPop(this, regeist, "needLast");

		selecectAddressPop.setConFirmAddressInterface(this);
	}

	private void initListners() {
		back.setOnClickListener(this);
		change_area.setOnClickListener(this);
		img_see_password.setOnClickListener(this);
		accept_check.setOnClickListener(this);
		regeist.setOnClickListener(this);
		agreeMents.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_malls:
			finish();
			break;
		case R.id.img_see_password:
			// Checked shows the password as plain text and unchecked masks it again; both keep
			// TYPE_CLASS_TEXT so a text keyboard is still used.
			if (img_see_password.isChecked()) {
				password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
			} else {
				password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			}
			// Changing the input type can reset the cursor, so it is moved back to the end of the
			// existing text.
			Editable etable = password.getText();
			Selection.setSelection(etable, etable.length());
			break;
		case R.id.change_area:
			// The keyboard is hidden first so it does not cover the area popup.
			hideSoftInputView();
			// On the first open no area has been chosen, so a root entry named "中国" with no parent
			// and isLast false is seeded. Later opens pass the last confirmed area.
			if (currentAreaEntity == null) {
				currentAreaEntity = new AreaEntity();
				currentAreaEntity.setName("中国");
				currentAreaEntity.setLayer("bbbbbbbb");
				currentAreaEntity.setFatherLayer(null);
				currentAreaEntity.setIsLast(false);
			}
			selecectAddressPop.show(currentAreaEntity);
			break;
		case R.id.regeist:
			// Taps that NoDoubleClickUtils reports as repeats are ignored, so one press sends at
			// most one request.
			if (!NoDoubleClickUtils.isDoubleClick()) {
				// 注册
				String memberName = name.getText().toString();
				String pwd = password.getText().toString();
				String areaName = area_name.getText().toString();
				// Checks run in a fixed order and stop at the first failure with its own toast:
				// name, area, empty password, terms accepted, name format, then the password rule.
				if (checkEmpty(memberName, "会员名不能为空...")) {
					return;
				}
				if (checkEmpty(areaName, "地区不能为空...")) {
					return;
				}

				if (checkEmpty(pwd, "密码不能为空...")) {
					return;
				}

				if (!accept_check.isChecked()) {
					ToastTools.show(this, "请同意服务条款...");
					return;
				}

				if (!RegexValidateUtil.isUserNameLegal(memberName)) {
					Toast.makeText(this, "用户名格式不正确", Toast.LENGTH_SHORT).show();
					return;
				}

				// Password must be 6 to 20 characters from digits, letters and !#@$%^&_*. and may
				// not be only digits, only letters or only those symbols. For example "abc123"
				// passes, "123456" fails the first look-ahead and "abc12" fails the length.
				String regx = "^(?![\\d]+$)(?![a-zA-Z]+$)(?![!#@$%^&_*]+$)[\\da-zA-Z!#@$%^&_*.]{6,20}$";

				Pattern p = Pattern.compile(regx);
				Matcher m = p.matcher(pwd);
				boolean b = m.find();
				if (!b) {
					ToastTools.show(this, "密码不符合规则");
					return;
				}
				RequestParams params = new RequestParams(regeistUrl);
				params.addBodyParameter("name", memberName);
				params.addBodyParameter("nickname", memberName);
				params.addBodyParameter("password", pwd);
				// Relies on confirmAddress having set currentAreaEntity; the area check above only
				// looks at the label text.
				params.addBodyParameter("kqlayer", currentAreaEntity.getLayer());
				params.addBodyParameter("headpic", "/head_pic/default_head_pic.gif");
				params.addBodyParameter("mobilephone", phoneNumber);
				// 8-second connect timeout and up to 5 retries for this post.
				params.setConnectTimeout(8 * 1000);
				params.setMaxRetryCount(5);
				PostEntity postEntity = new PostEntity(this, REGEIST_ACCOUNT, RegeistResultEntity.class, params);
				HttpUtils.getInstance().postEntity(postEntity);
			}
			break;
		case R.id.agreeMents:
			Intent agreeIntent = new Intent(this, RegeistAgreeMentsActivity.class);
			startActivity(agreeIntent);
			break;
		}
	}

	/**
	 * Returns true and shows the toast when content is null or empty, so the caller returns at
	 * once.
	 */
	private boolean checkEmpty(String content, String toast) {
		if (TextUtils.isEmpty(content)) {
			ToastTools.show(this, toast);
			return true;
		}
		return false;
	}

	@Override
	public void confirmAddress(AreaEntity areaEntity) {
		currentAreaEntity = areaEntity;
		area_name.setText(areaEntity.getName());
	}

	@Override
	protected void DealData(Object t, int status) {
		super.DealData(t, status);
		if (t != null) {
			RegeistResultEntity regeistResultEntity = (RegeistResultEntity) t;
			boolean isSuccess = regeistResultEntity.isSuccess();
			if (isSuccess) {
				// Name and password are read again from the fields and passed on, and the success
				// screen sends them to LoginService.
				Intent intent = new Intent(this,RegeistSuccessActivity.class);
				intent.putExtra("userName", name.getText().toString());
				intent.putExtra("passWord", password.getText().toString());
				startActivity(intent); 
				finish();
			} else {
				String errorInfo = regeistResultEntity.getErrorInfo();
				// "USER_EXSITS" gets the name-taken toast and any other non-empty error a generic
				// one; a null or empty error shows nothing.
				if (errorInfo != null && !TextUtils.isEmpty(errorInfo)) {
					if ("USER_EXSITS".equals(errorInfo)) {
						Toast.makeText(this, "该用户名已存在", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this, "信息填写有误", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	@Override
	protected void connectFailed() {
		super.connectFailed();
		ToastTools.show(this);
	}

	public void hideSoftInputView() {

		InputMethodManager manager = ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE));

		// Hides only when the window's soft input mode is not already SOFT_INPUT_STATE_HIDDEN and
		// some view has focus, since the window token comes from the focused view.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
