package com.belviro.android.hmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.entity.NoticeRequestAddGroupEntity;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.util.MyImageUtils;
import com.belviro.beidou.R;
import com.belviro.hmt.domain.UserInfo;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 用户资料页，两种打开方式：
 * pageType 为 "groupJoin" 时处理加群申请（extras：userId 申请人、groupId、noticeId），同意则请服务器
 * 把他加进群（成功后通知记为 "agree"），拒绝只把通知记为 "refuse"；
 * 否则显示 "user" 指定的非好友用户的资料，可加为好友（转到 AddFriendActivity）。
 * 资料由 CustomGroupAction.getApplicantInfo 取回，经 joinGroupSetInfo 填入。
 */
public class ServiceProviderActivity extends BaseActivity {

	public static ServiceProviderActivity serviceProviderActivity;

	private ImageView head;
	private TextView nickname;
	private TextView account;
	private TextView area;
	private UserInfo userInfo;
	private String userId;
	private Integer groupId;
	private String noticeId;
	private boolean groupJoin;
	private final MyImageUtils imageUtils = new MyImageUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		serviceProviderActivity = this;
		setContentView(R.layout.activity_service_provider);
		head = (ImageView) findViewById(R.id.sp_head);
		nickname = (TextView) findViewById(R.id.sp_nickname);
		account = (TextView) findViewById(R.id.sp_account);
		area = (TextView) findViewById(R.id.sp_area);
		Button add = (Button) findViewById(R.id.sp_add_friend);
		Button agree = (Button) findViewById(R.id.sp_agree);
		Button refuse = (Button) findViewById(R.id.sp_refuse);
		TextView title = (TextView) findViewById(R.id.top_tv);
		findViewById(R.id.ly_back).setOnClickListener(this);
		add.setOnClickListener(this);
		agree.setOnClickListener(this);
		refuse.setOnClickListener(this);

		Intent intent = getIntent();
		groupJoin = "groupJoin".equals(intent.getStringExtra("pageType"));
		if (groupJoin) {
			userId = intent.getStringExtra("userId");
			Object id = intent.getSerializableExtra("groupId");
			groupId = id == null ? null : Integer.valueOf(id.toString());
			noticeId = intent.getStringExtra("noticeId");
			title.setText("加群申请");
			add.setVisibility(View.GONE);
		} else {
			userId = intent.getStringExtra("user");
			title.setText("详细资料");
			agree.setVisibility(View.GONE);
			refuse.setVisibility(View.GONE);
		}
		account.setText(userId);
		CallUtils.sendClient("CustomGroupAction", "getApplicantInfo", new Class[]{String.class},
				new Object[]{userId}, this);
	}

	/**
	 * 服务器返回的用户资料，可在任意线程调用
	 */
	public void joinGroupSetInfo(final UserInfo ui) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				userInfo = ui;
				nickname.setText(ui.getNickname() != null ? ui.getNickname() : ui.getUserid());
				account.setText(ui.getUserid());
				area.setText(ui.getAreaName());
				imageUtils.bind(head, MyApplication.LOGIN_HOST + ui.getHeadpic(), true);
			}
		});
	}

	/**
	 * 同意成功：通知记为已同意
	 */
	public void addsuccess() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideLoading();
				setNoticeState("agree");
				Toast.makeText(ServiceProviderActivity.this, "已同意", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}

	/**
	 * 同意失败，提示服务器给的原因
	 */
	public void agreeDefeat(final String result) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideLoading();
				Toast.makeText(ServiceProviderActivity.this, result, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void hideLoading() {
		if (sfProgrssDialog != null) {
			sfProgrssDialog.hideCustomProgressDialog();
		}
	}

	/**
	 * 更新本地的加群申请通知，并刷新打开着的群通知页
	 */
	private void setNoticeState(String state) {
		try {
			WhereBuilder wb = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid())
					.and("noticeId", "=", noticeId);
			Dbutils.getInstance().getDM().update(NoticeRequestAddGroupEntity.class, wb, new KeyValue("state", state));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (GroupNotice.notices != null) {
			GroupNotice.notices.disposeGroupStatus();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ly_back:
				finish();
				break;
			case R.id.sp_agree:
				if (CallUtils.sendClient("CustomGroupAction", "agreeApply", new Class[]{String.class, Integer.class},
						new Object[]{userId, groupId}, this)) {
					sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
					sfProgrssDialog.showCustomProgrssDialog("");
				}
				break;
			case R.id.sp_refuse:
				setNoticeState("refuse");
				finish();
				break;
			case R.id.sp_add_friend:
				Intent intent = new Intent(this, AddFriendActivity.class);
				intent.putExtra("user", userId);
				if (userInfo != null) {
					intent.putExtra("userInfo", userInfo);
				}
				startActivity(intent);
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (serviceProviderActivity == this) {
			serviceProviderActivity = null;
		}
	}
}
