package com.belviro.android.hmt.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.util.ImageUtils;
import com.belviro.beidou.R;
import com.belviro.hmt.domain.Friend;

/**
 * 私聊里打开的好友资料：改备注名、看更多资料、删除好友。
 * 返回私聊时带回结果：friend 为改过备注的好友，isdelete 为已删除。
 */
public class FriendDetailActivity extends Activity implements View.OnClickListener {

	public static FriendDetailActivity instance;

	private ContactPersonFriend contactFriend;
	private TextView tvName;
	private Intent result = new Intent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_detail);
		instance = this;
		contactFriend = (ContactPersonFriend) getIntent().getSerializableExtra("contactPerson");
		((TextView) findViewById(R.id.top_tv)).setText(R.string.hmt_friend_detail);
		tvName = (TextView) findViewById(R.id.tv_friend_detail_name);
		((TextView) findViewById(R.id.tv_friend_detail_account)).setText(contactFriend.getFriendName());
		ImageUtils.imgStataSet((ImageView) findViewById(R.id.iv_friend_detail_head),
				MyApplication.LOGIN_HOST + contactFriend.getImgUrl(), true);
		showName();
		findViewById(R.id.ly_back).setOnClickListener(this);
		findViewById(R.id.rl_friend_detail_remark).setOnClickListener(this);
		findViewById(R.id.rl_friend_detail_more).setOnClickListener(this);
		findViewById(R.id.bt_friend_detail_delete).setOnClickListener(this);
	}

	private void showName() {
		tvName.setText(contactFriend.getMarkName() != null ? contactFriend.getMarkName() : contactFriend.getFriendName());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ly_back:
				finish();
				break;
			case R.id.rl_friend_detail_remark:
				editRemark();
				break;
			case R.id.rl_friend_detail_more:
				Intent more = new Intent(this, FriendMoreDetailActivity.class);
				more.putExtra("friendId", contactFriend.getFriendName());
				more.putExtra("markName", contactFriend.getMarkName());
				startActivity(more);
				break;
			case R.id.bt_friend_detail_delete:
				new AlertDialog.Builder(this).setMessage(R.string.hmt_delete_friend_confirm)
						.setPositiveButton(R.string.hmt_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								CallUtils.sendClient("friendAction", "serverDeleteFriend", new Class[]{String.class},
										new Object[]{contactFriend.getFriendName()}, FriendDetailActivity.this);
							}
						}).setNegativeButton(R.string.hmt_cancel, null).show();
				break;
			default:
				break;
		}
	}

	private void editRemark() {
		final EditText editText = new EditText(this);
		editText.setText(contactFriend.getMarkName());
		new AlertDialog.Builder(this).setTitle(R.string.hmt_edit_remark).setView(editText)
				.setPositiveButton(R.string.hmt_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String markName = editText.getText().toString().trim();
						if (markName.length() > 0) {
							Friend friend = new Friend();
							friend.setFriendname(contactFriend.getFriendName());
							friend.setMarkname(markName);
							CallUtils.sendClient("friendAction", "serverUpdateFriend", new Class[]{Friend.class},
									new Object[]{friend}, FriendDetailActivity.this);
						}
					}
				}).setNegativeButton(R.string.hmt_cancel, null).show();
	}

	/**
	 * 改备注的结果（可在任意线程调用）
	 */
	public void updateDetail(final boolean isSuccess, final Friend friend) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isSuccess) {
					contactFriend.setMarkName(friend.getMarkname());
					showName();
					result.putExtra("friend", friend);
					setResult(RESULT_OK, result);
				} else {
					Toast.makeText(FriendDetailActivity.this, R.string.hmt_edit_remark_failed, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 删除好友的结果（可在任意线程调用）：成功则带着 isdelete 回到私聊
	 */
	public void updateIfDelete(String friendName, final boolean isSuccess) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isSuccess) {
					result.putExtra("isdelete", true);
					setResult(RESULT_OK, result);
					finish();
				} else {
					Toast.makeText(FriendDetailActivity.this, R.string.hmt_delete_friend_failed, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}
}
