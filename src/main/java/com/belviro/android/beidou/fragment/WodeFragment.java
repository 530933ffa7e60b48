/*
 * Builds the "me" page. It registers click handling for each row and the exit button, and shows
 * the nickname of the user held in the common application singleton. Each row in onClick opens its
 * own screen, and some pass the user's nickname or head picture as extras. The profile row first
 * writes the current head picture into the locally stored CurrentUserInfo row. Logout in exit
 * clears the push alias, sends a logout call to the server, broadcasts a logout action, clears the
 * user and returns the host activity to its beidou fragment.
 */
package com.belviro.android.beidou.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.belviro.android.beidou.activity.ApplyVolunteerActivity;
import com.belviro.android.beidou.activity.MainActivity;
import com.belviro.android.beidou.activity.MyReportActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.entity.CurrentUserInfo;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.AccountManagement;
import com.belviro.android.hmt.activity.AccountSwitches;
import com.belviro.android.hmt.activity.Settings;
import com.belviro.android.mall.activity.AboutActivity;
import com.belviro.beidou.R;
import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.tools.Client;

import java.util.Set;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class WodeFragment extends BaseFragment implements
		View.OnClickListener {
	private static final int REQUEST_CAMERA=100;
	@Bind(R.id.rl_release)
	RelativeLayout mRlRelease;
	@Bind(R.id.rl_setting)
	RelativeLayout mRlSetting;
	@Bind(R.id.rl_about)
	RelativeLayout mRlAbout;
	@Bind(R.id.btn_exit)
	Button mBtnExit;
	@Bind(R.id.rl_me)
	RelativeLayout mRlMe;
	@Bind(R.id.username)
	TextView mUsername;
	@Bind(R.id.rl_accountswitch)
	RelativeLayout mRlAccountswitch;
	@Bind(R.id.rl_applyvol)
	RelativeLayout mRlApplyvol;
	private final static int SWITCH=1;
	@Override
	protected int setLayout() {
		return R.layout.fragment_wode;
	}

	@Override
	public void initview() {
		initListener();
		// When hmtUser is null this is skipped and the layout's own text stays.
		if (MyApplication.instance.hmtUser !=null) {
			mUsername.setText(MyApplication.instance.hmtUser.getNickname());
		}
		
	}

	@Override
	public void initData() {

	}
	
	/**
	 * Every bound row and the exit button route to this fragment's onClick, so a view left out
	 * here never reaches it.
	 */
	private void initListener(){
		mRlAccountswitch.setOnClickListener(this);
		mRlRelease.setOnClickListener(this);
		mRlApplyvol.setOnClickListener(this);
		mRlSetting.setOnClickListener(this);
		mRlMe.setOnClickListener(this);
		mRlAbout.setOnClickListener(this);
		mBtnExit.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_accountswitch:
			 Intent accountswitch =new Intent(activity,AccountSwitches.class);
			 accountswitch.putExtra("userName", MyApplication.instance.hmtUser.getNickname());
			 accountswitch.putExtra("pic", MyApplication.instance.hmtUser.getHeadpic());
			 startActivity(accountswitch);
			 break;
		case R.id.rl_me:
			Intent me = new Intent(activity,AccountManagement.class);
			me.putExtra("headpic", MyApplication.instance.hmtUser.getHeadpic());

			DbManager dm = Dbutils.getInstance().getDM();
			// Selects the local row whose name column equals the user id.
			WhereBuilder whereBuilder = WhereBuilder.b("name", "=", MyApplication.instance.hmtUser.getUserid());
			try {
				// Takes the first matching row, copies in the head picture from the in-memory user
				// and writes it back, so the local table matches before AccountManagement opens.
				CurrentUserInfo currentUserInfo = dm.selector(CurrentUserInfo.class).where(whereBuilder).findFirst();
				currentUserInfo.setHeadpic(MyApplication.instance.hmtUser.getHeadpic());
				dm.update(currentUserInfo);
			} catch (DbException e) {
				e.printStackTrace();
			}
			startActivity(me);
			break;
		case R.id.rl_release:
			Intent release = new Intent(activity, MyReportActivity.class);
			startActivity(release);
			break;
		case R.id.rl_applyvol:
			Intent applyvol = new Intent(activity,ApplyVolunteerActivity.class);
			startActivity(applyvol);
			break;
		case R.id.rl_setting:
			Intent setting = new Intent(activity, Settings.class);
			setting.putExtra("userName", MyApplication.instance.hmtUser.getNickname());
			startActivity(setting);
			break;
		case R.id.rl_about:
			Intent intent = new Intent(activity, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_exit:
			exit();
			break;
		default:
			break;
		}
	}

	private void exit(){
		//退出登录 去除极光推送别名
		JPushInterface.setAlias(NewApplication.instance.getApplicationContext(), "", new TagAliasCallback() {
			@Override
			public void gotResult(int i, String s, Set<String> set) {
			}
		});
		// A logout request with empty parameter-type and argument arrays, carrying the key from
		// the application object, is written through the shared client.
		Call call = new Call(EnumClient.ANDRIOD, "userAction", "logout", new Class[0], new Object[0], MyApplication.instance.getTicketKey());
		Client.INSTANCE.writeObject(call, true);
		Intent intent111 = new Intent();
		// Receivers must filter on exactly this action string to react to the logout.
		intent111.setAction("com.belviro.ReleaseListActivity.logout");
		activity.sendBroadcast(intent111);
		// The logout call above has already read its key from the application object before the
		// user is cleared here.
		MyApplication.instance.clearUser();

		((MainActivity)activity).switchBeidouFragment();
	}
}
