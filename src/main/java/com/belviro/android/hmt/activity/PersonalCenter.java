/*
 * Personal center screen that shows the logged-in user's picture, nickname and user id, with rows
 * that open the account, picture, wallet, settings and about screens or log out. onCreate runs
 * initView before initEvent, because initEvent registers this activity as click listener on the
 * fields that initView fills. onResume reloads the three displayed values from
 * MyApplication.instance.hmtUser every time the screen returns, so changes made in the opened
 * screens show up. onClick dispatches on the clicked view's id.
 */
package com.belviro.android.hmt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belviro.android.beidou.activity.MainActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.util.MyImageUtils;
import com.belviro.android.mall.activity.AboutActivity;
import com.belviro.beidou.R;
import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.tools.Client;

public class PersonalCenter extends Activity implements View.OnClickListener {

	// LinearLayout
	private LinearLayout topBack;
	// TextView
	private TextView topText;
	private TextView topBackText;
	// ImageView
	private ImageView topImage;
	// 个人列表--》个人头像
	private ImageView selfHeadPic;
	// 个人列表--》个人昵称
	private TextView selfNickName;
	// 个人列表--》个人昵称
	private RelativeLayout selfPerson;
	// 个人列表--》退出登录
	private RelativeLayout exit;
	// 基本信息(包含身份认证)
	private RelativeLayout mPersonalInfo;
	// 个人列表---》关于
	private RelativeLayout mAbout;
	// 个人列表--》头像(头像更换)
	private RelativeLayout mChangeHeadPic;
	// 设置
	private RelativeLayout settings;
	// 钱包
	private RelativeLayout mWallet;

	private TextView account;
	/**
	 * Created in onCreate, before onResume first uses it to load the head picture.
	 */
	private MyImageUtils imageUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_center);
		imageUtils = new MyImageUtils();
		initView();
		initEvent();
	}

	private void initEvent() {
		selfPerson.setOnClickListener(this);
		topBack.setOnClickListener(this);
		exit.setOnClickListener(this);
		mWallet.setOnClickListener(this);
		mChangeHeadPic.setOnClickListener(this);
		settings.setOnClickListener(this);
		mPersonalInfo.setOnClickListener(this);
		mAbout.setOnClickListener(this);
	}

	private void initView() {
		topBackText = (TextView) findViewById(R.id.tv_back);
		topBackText.setText("返回");
		topBack = (LinearLayout) findViewById(R.id.ly_back);
		topText = (TextView) findViewById(R.id.top_tv);
		topText.setText("个人中心");
		topImage = (ImageView) findViewById(R.id.top_iv_right);
		topImage.setVisibility(View.GONE);
		selfHeadPic = (ImageView) findViewById(R.id.person_pic);
		selfNickName = (TextView) findViewById(R.id.person_name);
		account = (TextView) findViewById(R.id.account);
		selfPerson = (RelativeLayout) findViewById(R.id.item_person);
		exit = (RelativeLayout) findViewById(R.id.exit);
		mWallet = (RelativeLayout) findViewById(R.id.wallet);
		mChangeHeadPic = (RelativeLayout) findViewById(R.id.replace_head_pic);
		settings = (RelativeLayout) findViewById(R.id.settings);
		mPersonalInfo = (RelativeLayout) findViewById(R.id.modify_self_data);
		mAbout = (RelativeLayout) findViewById(R.id.about);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The stored head picture path is appended to LOGIN_HOST to form the image address.
		String headPicImg = MyApplication.LOGIN_HOST + MyApplication.instance.hmtUser.getHeadpic();
		imageUtils.bind(selfHeadPic, headPicImg, true);
		selfNickName.setText(MyApplication.instance.hmtUser.getNickname());
		account.setText(MyApplication.instance.hmtUser.getUserid());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_back:
			this.finish();
			break;
		// 个人列表
		case R.id.exit:// 退出登录
			// Logout sends a userAction logout Call with no arguments, reading the ticket key
			// before clearUser runs. It then broadcasts the logout action to any receiver
			// registered for it, clears the user, opens MainActivity and closes this screen.
			Call call = new Call(EnumClient.ANDRIOD, "userAction", "logout", new Class[] {}, new Object[] {},
					MyApplication.instance.getTicketKey());
			Client.INSTANCE.writeObject(call, true);
			Intent intent111 = new Intent();
			intent111.setAction("com.belviro.ReleaseListActivity.logout");
			this.sendBroadcast(intent111);
			MyApplication.instance.clearUser();
			Intent exit = new Intent(this, MainActivity.class);
			this.startActivity(exit);
			finish();
			break;
		case R.id.item_person:// 个人昵称
			Intent personCenter = new Intent(this, AccountSwitches.class);
			// Passes the nickname as currently displayed, which onResume filled from the user
			// record.
			personCenter.putExtra("userName", selfNickName.getText().toString());
			startActivity(personCenter);
			break;
		case R.id.replace_head_pic:// 头像(头像更换)
			Intent headPic = new Intent(this, ChangeHeadPic.class);
			// Marks the caller with from=personCenter.
			headPic.putExtra("from", "personCenter");
			startActivity(headPic);
			break;
		case R.id.modify_self_data:// 基本信息(包含身份认证)
			Intent intent = new Intent(this, AccountManagement.class);
			// The head picture path is passed as stored, without the LOGIN_HOST prefix that is
			// added for display.
			intent.putExtra("headpic", MyApplication.instance.hmtUser.getHeadpic());
			startActivity(intent);
			break;
		case R.id.wallet:// 钱包
			Intent wallet = new Intent(this, WelfareRecord.class);
			startActivity(wallet);
			break;
		case R.id.settings:// 设置
			Intent settings = new Intent(this, Settings.class);
			startActivity(settings);
			break;
		case R.id.about:// 关于
			Intent about = new Intent(this, AboutActivity.class);
			startActivity(about);
			break;
		default:
			break;
		}
	}
}
