/*
 * Runs the account registration form. Two picker screens, started with distinct request codes,
 * return through onActivityResult; they store the head-picture path and the area value later sent
 * with the form. The register button checks the fields in a fixed order and stops at the first
 * failure with a toast. If all checks pass, it posts the form through HttpUtils, wrapped in a
 * PostEntity tagged with REGEIST_ACCOUNT. DealData handles the parsed reply: on success it opens
 * the success screen, otherwise it shows an error toast.
 */
package com.belviro.android.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.entity.RegeistResultEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.hmt.activity.ChangeHeadPic;
import com.belviro.android.hmt.util.ImageUtils;
import com.belviro.android.mall.activity.MallChangeAddressActivity;
import com.belviro.android.mall.utils.RegexValidateUtil;
import com.belviro.beidou.R;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class RegeistActivity extends BaseActivity implements View.OnClickListener,TextWatcher,CompoundButton.OnCheckedChangeListener{
	//选择地区的requestCode
	private static final int REGEIST_ADDRESS = 0;
	//注册请求的状态码
	private static final int REGEIST_ACCOUNT = 1;
	
	/**
	 * Request code for the head-picture picker. It differs from REGEIST_ADDRESS (0) so
	 * onActivityResult can tell the two replies apart. REGEIST_ACCOUNT (1) tags the HTTP post
	 * instead.
	 */
	private static final int SELECT_HEAD_PIC = 2;
	
	//选择地址后返回的地址名
	private String addressName;

	//选择的地址url
	private String currentUrl;
	//头像url
	private String headPicUrl;

	//密码是否可见 
	private boolean isSee;
	
	//返回按钮
	private RelativeLayout back_malls;
	//地址名称
	private TextView address_text;
	//确定选择地址
	private TextView adress_finish;
	//地址标题
	private TextView adress_name;
	
	//更换头像按钮
	private Button change_pic;
	//头像
	private ImageView head_pic;
	
	//用户名输入框
	private EditText userName;
	//昵称输入框
	private EditText nickName;
	//密码输入框
	private EditText passWord;
	//选择地址按钮
	private TextView select_area;
	//注册协议
	private TextView agreeMents;
	//查看不查看密码
	private ImageView see_password;
	//阅读注册协议
	private CheckBox accept_check;
	//注册按钮
	private Button regeist;
	//注册url
	private String regeistUrl = MyApplication.LOGIN_HOST+"/mobileRegsiterAction.do";
	
	/**
	 * initViews must run before initListners, which dereferences the view fields it assigns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regeist);
		initViews();
		initListners();
	}
	
	private void initViews() {
		back_malls = (RelativeLayout) findViewById(R.id.back_malls);
		address_text=(TextView) findViewById(R.id.address_text);
		adress_finish=(TextView) findViewById(R.id.adress_finish);
		// The shared header's finish button is hidden; this screen only uses its back area and
		// title.
		adress_finish.setVisibility(View.GONE);
		adress_name=(TextView) findViewById(R.id.adress_name);
		adress_name.setText("注册账号");
		
		head_pic=(ImageView) findViewById(R.id.head_pic);
		change_pic=(Button) findViewById(R.id.change_pic);
		userName=(EditText) findViewById(R.id.userName);
		nickName=(EditText) findViewById(R.id.nickName);
		passWord=(EditText) findViewById(R.id.passWord);
		select_area=(TextView) findViewById(R.id.select_area);
		agreeMents=(TextView) findViewById(R.id.agreeMents);
		accept_check=(CheckBox) findViewById(R.id.accept_check);
		regeist=(Button) findViewById(R.id.regeist);
		see_password=(ImageView) findViewById(R.id.see_password);
		
		// A relative path. It is sent as "headpic" unchanged if the user never picks a picture,
		// and LOGIN_HOST is prepended only for display.
		headPicUrl="/head_pic/default_head_pic.gif";
		ImageUtils.imgStataSet(head_pic, MyApplication.LOGIN_HOST+headPicUrl, true);
	}
	
	
	private void initListners() {
		back_malls.setOnClickListener(this);
		change_pic.setOnClickListener(this);
		select_area.setOnClickListener(this);
		regeist.setOnClickListener(this);
		accept_check.setOnCheckedChangeListener(this);
		see_password.setOnClickListener(this);
		agreeMents.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_pic:
			// Passes the current path so the picker can start from it. The picker's answer comes
			// back under the "headPic" extra.
			Intent headPic = new Intent(this,ChangeHeadPic.class);
			headPic.putExtra("from", "regeistAccount");
			headPic.putExtra("headPicUrl", headPicUrl);
			startActivityForResult(headPic, SELECT_HEAD_PIC);
			break;
		case R.id.agreeMents:
			//注册协议
			Intent agreeIntent = new Intent(this,RegeistAgreeMentsActivity.class);
			startActivity(agreeIntent);
			break;
		case R.id.see_password:
			// Each tap flips isSee and swaps the input type between visible and masked text. The
			// caret is then moved back to the end of the text.
			if(!isSee){
				see_password.setBackgroundResource(R.mipmap.regeist_see_password);
				passWord.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
				Editable etable = passWord.getText();  
				Selection.setSelection(etable, etable.length());  
				isSee = true;
			}else{
				see_password.setBackgroundResource(R.mipmap.regeist_no_see_password);
				passWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				Editable etable = passWord.getText();  
				Selection.setSelection(etable, etable.length());  
				isSee = false;
			}
			break;
		case R.id.select_area:
			//选择地区
			Intent intent = new Intent(this,MallChangeAddressActivity.class);
			// The picker's answer comes back through onActivityResult as "addressName" (label) and
			// "addressUrl" (stored in currentUrl).
			intent.putExtra("needType", "needLast");
			//将all置灰
    		intent.putExtra("not_change_all","not_change_all");
			startActivityForResult(intent, REGEIST_ADDRESS);
			break;
		case R.id.regeist:
			//注册
			String mUserName = userName.getText().toString();
			// Checks run in this order: user name pattern, non-empty nickname, password of at
			// least 6 characters, non-empty area label, accepted terms. Each failure shows its own
			// toast and returns before any request is built. For example, a 5-character password
			// stops here with no network call.
			if(!RegexValidateUtil.isUserNameLegal(mUserName)){
				Toast.makeText(this, "用户名格式不正确", Toast.LENGTH_SHORT).show();
				return;
			}
			
			String mNickName = nickName.getText().toString();
			if(TextUtils.isEmpty(mNickName)){
				Toast.makeText(this, "昵称格式不正确", Toast.LENGTH_SHORT).show();
				return;
			}

			String mPassWord = passWord.getText().toString();
			if(TextUtils.isEmpty(mPassWord)||mPassWord.length()<6){
				Toast.makeText(this, "密码格式不正确", Toast.LENGTH_SHORT).show();
				return;
			}

			// Only the label text is checked. currentUrl, sent below as "kqlayer", is never
			// checked itself.
			String mArea = select_area.getText().toString();
			if(TextUtils.isEmpty(mArea)){
				Toast.makeText(this, "请选择地区", Toast.LENGTH_SHORT).show();
				return;
			}
			if(!accept_check.isChecked()){
				Toast.makeText(this, "请同意服务条款", Toast.LENGTH_SHORT).show();
				return;
			}
			
			RequestParams params = new RequestParams(regeistUrl);
			params.addBodyParameter("name", mUserName);
			params.addBodyParameter("nickname", mNickName);
			params.addBodyParameter("password", mPassWord);
			params.addBodyParameter("kqlayer", currentUrl);
			params.addBodyParameter("headpic", headPicUrl);
			// 设置连接超时
			params.setConnectTimeout(8000);
			// 最多重试5次
			params.setMaxRetryCount(5);
			// DealData later casts the reply object to RegeistResultEntity without looking at the
			// status code.
			PostEntity postEntity = new PostEntity(RegeistActivity.this, REGEIST_ACCOUNT, RegeistResultEntity.class, params);
			HttpUtils.getInstance().postEntity(postEntity);
			break;
		case R.id.back_malls:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result Intent, such as when the picker is closed with back, is ignored for both
		// request codes.
		if(data!=null){
			switch (requestCode) {
			case REGEIST_ADDRESS:
				// An area reply is used only with RESULT_OK. The head-picture branch below reads
				// the extra whatever the result code is.
				if(resultCode==RESULT_OK){
					addressName = data.getStringExtra("addressName");
					currentUrl = data.getStringExtra("addressUrl");
					if(addressName!=null){
						this.select_area.setText(addressName);
					}
				}
				break;
			case SELECT_HEAD_PIC:
				headPicUrl = data.getStringExtra("headPic");   
				ImageOptions imageOptions = new ImageOptions.Builder().setConfig(null).setLoadingDrawableId(R.mipmap.head_loading)
						.setFailureDrawableId(R.mipmap.head_default).setCircular(true).build(); 

				// The new picture is shown circular, with placeholder images while loading and
				// after a failure.
				x.image().bind(head_pic, MyApplication.LOGIN_HOST+headPicUrl,imageOptions);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void DealData(Object t, int status) {
		// A null reply ends handling after the base class has processed it, with no message shown
		// here.
		super.DealData(t, status);
		if (t == null) {
			return;
		}
		RegeistResultEntity regeistResultEntity =(RegeistResultEntity) t;
		boolean isSuccess = regeistResultEntity.isSuccess();
		// User name and password are read from the fields when the reply arrives and passed to the
		// success screen. finish() then takes this form off the back stack.
		if(isSuccess){
			//跳转注册成功界面
			Intent intent = new Intent(RegeistActivity.this,RegeistSuccessActivity.class);
			intent.putExtra("userName", userName.getText().toString());
			intent.putExtra("passWord", passWord.getText().toString());
			startActivity(intent);
			finish();
		}else{
			// "USER_EXSITS" gets the "already exists" toast and any other non-empty code gets a
			// generic one. A null or empty errorInfo shows nothing.
			String errorInfo = regeistResultEntity.getErrorInfo();
			if(errorInfo!=null && !TextUtils.isEmpty(errorInfo)){
				if("USER_EXSITS".equals(errorInfo)){
					Toast.makeText(RegeistActivity.this,"该用户名已存在", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(RegeistActivity.this,"信息填写有误", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	
}
