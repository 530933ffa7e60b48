/*
 * Shows another user's profile and sends friend requests and replies to the server through
 * CallUtils. The pageType extra picks the mode. "verfication" shows agree and refuse and fetches
 * the profile. "groupJoin" shows agree and refuse without the remark and group rows. Any other
 * value shows the add button and uses a passed UserInfo, or fetches one. setInfo runs on the UI
 * thread and stores the profile in userInfo, except in groupJoin mode; the add, agree and refuse
 * actions send nothing while userInfo is null. A group picked in SelectGroup is kept in groupId
 * and sent inside the shared Friend object.
 */
package com.belviro.android.hmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.AdapteScreenUtils;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.util.ImageUtils;
import com.belviro.beidou.R;
import com.belviro.hmt.domain.Friend;
import com.belviro.hmt.domain.FriendGroup;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.hmt.vo.UserIsFriend;

import org.xutils.image.ImageOptions;

public class AddFriendActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Refers to the live screen so other code can call setInfo and hideLoading. onDestroy clears
	 * it only while it still points here.
	 */
	public static AddFriendActivity addFriendActivity;


	private LinearLayout lyBack;
	private TextView tvNickName;/*昵称*/
	private TextView tvAccountNum;/*帐号*/
	private TextView tv4;
	private TextView tvArea;/*地区*/
	private ImageView imgHead;/*头像*/
	private EditText etRemark;/*备注名*/
	private Button btAdd;
	private Button btAgree;
	private Button btRefuse;
	private LinearLayout ly;
	private RelativeLayout rl;
	private UserInfo userInfo;//后台返回用户信息
	private String userId;//点击辅助用户ID
	private TextView tvTop;
	private ImageView imgMore;
	private RelativeLayout rlSelectGroup;
	private TextView tvSelectGroup;
	private RelativeLayout selectGroup;
	private RelativeLayout rlRemark;
	/**
	 * Null until a group is picked, and sent as it is inside the Friend.
	 */
	private Integer groupId;
	/**
	 * A single Friend object reused by add and agree. Each request overwrites its name, remark and
	 * group.
	 */
	private Friend friend;
	private String pageType;
	/**
	 * Never assigned or read here.
	 */
	private UserIsFriend userIsFriend;//好友来源

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addFriendActivity = this;
		setContentView(R.layout.activity_add_friend);
		tvNickName = (TextView)findViewById(R.id.tv_nickname);
		tvAccountNum = (TextView)findViewById(R.id.tv_account_num);
		tvArea = (TextView)findViewById(R.id.tv_area);
		tv4 = (TextView)findViewById(R.id.tv4);
		imgHead = (ImageView)findViewById(R.id.img_head);
		btAdd=(Button) findViewById(R.id.bt_add_friend);
		btRefuse=(Button) findViewById(R.id.bt_refuse);
		btAgree=(Button) findViewById(R.id.bt_agree);
		lyBack=(LinearLayout) findViewById(R.id.ly_back);
		etRemark=(EditText) findViewById(R.id.et_remark);
		ly = (LinearLayout)findViewById(R.id.ly);
		rl = (RelativeLayout)findViewById(R.id.rl_test);
		tvTop = (TextView)findViewById(R.id.top_tv);
		imgMore = (ImageView)findViewById(R.id.top_iv_right);
		rlSelectGroup = (RelativeLayout)findViewById(R.id.rl_select_group);
		tvSelectGroup =(TextView) findViewById(R.id.tv_select_group);
		selectGroup = (RelativeLayout)findViewById(R.id.select_group);
		rlRemark = (RelativeLayout)findViewById(R.id.rl_remark);
		friend = new Friend();
		initData();
	}


	private void initData() {
		Intent intent = getIntent();
		userId = intent.getStringExtra("user");
		pageType = intent.getStringExtra("pageType");
		/*
		 * 同意加好友请求
		 */
		if(pageType !=null && "verfication".equals(pageType)){
			btAdd.setVisibility(View.GONE);
			btRefuse.setVisibility(View.VISIBLE);
			btAgree.setVisibility(View.VISIBLE);
			tvTop.setText("好友申请");
			getDataFromServer();
		}else if("groupJoin".equals(pageType)){
			btAdd.setVisibility(View.GONE);
			rlRemark.setVisibility(View.GONE);
			selectGroup.setVisibility(View.GONE);
			btRefuse.setVisibility(View.VISIBLE);
			btAgree.setVisibility(View.VISIBLE);
		}else{
			tvTop.setText("加好友");
			// A UserInfo passed in the intent makes the server call unnecessary.
			UserInfo userInfo = (UserInfo)intent.getSerializableExtra("userInfo");
			if(userInfo !=null){
				setInfo(userInfo);
			}else{
				getDataFromServer();
			}
		}
		AdapteScreenUtils.adapteScreen(this,btAdd, 340, 38);
		AdapteScreenUtils.adapteScreen(this,btAgree, 142, 45);
		AdapteScreenUtils.adapteScreen(this,btRefuse, 142, 45);
		btAdd.setOnClickListener(this);
		btRefuse.setOnClickListener(this);
		btAgree.setOnClickListener(this);
		lyBack.setOnClickListener(this);
		rlSelectGroup.setOnClickListener(this);
		rl.setOnClickListener(this);
		imgMore.setVisibility(View.GONE);
	}
	
	public void getDataFromServer(){
		// Requests the profile for userId. No reply is handled in this method.
		CallUtils.sendClient( "friendAction", "getAddFriendInfoDetail", new Class[]{String.class}, new Object[]{userId}, this);
	}
	public void sendVerficationAgree() {
		if(userInfo!=null){
			friend.setFriendname(userInfo.getUserid());
			String markname = etRemark.getText().toString();
			// getText().toString() is never null, so only an empty remark falls back to the user's
			// nickname.
			if(markname !=null && !"".equals(markname)){
				
				friend.setMarkname(markname);
			}else friend.setMarkname(userInfo.getNickname());
			friend.setGroupid(groupId);
			
			// The progress dialog is shown only when sendClient reports the call went out.
			// hideLoading closes it.
			Boolean isConnect = CallUtils.sendClient( "friendAction", "serverAddFriend", new Class[]{Friend.class}, new Object[]{friend}, this);
			if(isConnect){
				sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
				sfProgrssDialog.showCustomProgrssDialog("");
			}
		}
		
		
	}
	public void sendVerficationReject(){
		if(userInfo!=null){
			// Rejects by the viewed user's id, with the same conditional progress dialog as agree.
			Boolean isConnect = CallUtils.sendClient( "friendAction", "serverRejectAddFriend", new Class[]{String.class}, new Object[]{userInfo.getUserid()}, this);
			if(isConnect){
				sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
				sfProgrssDialog.showCustomProgrssDialog("");
			}
		}
	}
	public void hideLoading(){
		if(sfProgrssDialog!=null){sfProgrssDialog.hideCustomProgressDialog();}
	}
	public void requestAddFriend() {
		if(userInfo !=null){
			
			friend.setFriendname(userInfo.getUserid());
			String markname = etRemark.getText().toString();
			if(markname !=null && !"".equals(markname)){
				
				friend.setMarkname(markname);
			}else friend.setMarkname(userInfo.getNickname());
			friend.setGroupid(groupId);
			// Unlike agree and refuse, no progress dialog is shown for this request.
			CallUtils.sendClient( "friendAction", "serverAddPrepear", new Class[]{Friend.class}, new Object[]{friend}, this);
		}
		
	}
	public void setInfo(final UserInfo userInfo) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// In groupJoin mode the profile is ignored, so userInfo stays null and agree and
				// refuse send nothing.
				if(!"groupJoin".equals(pageType)){
					AddFriendActivity.this.userInfo =  userInfo;
					if(userInfo.getNickname() ==null){
						tvNickName.setText(userInfo.getUserid());
					}else tvNickName.setText(userInfo.getNickname());
					tvAccountNum.setText(userInfo.getUserid());
					tvArea.setText(userInfo.getAreaName());
					ImageOptions imageOptions = new ImageOptions.Builder()
					.setLoadingDrawableId(R.mipmap.no_picture_big)
					.setFailureDrawableId(R.mipmap.no_picture_big).setCircular(true)
					.build();
					// The head-picture path is appended to LOGIN_HOST without checking its form. A
					// failure while setting the image is only logged.
					String imgUrl = MyApplication.LOGIN_HOST + userInfo.getHeadpic();
					try {
						ImageUtils.imgStataSet(imgHead,imgUrl,true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					tv4.setText("地区");
				}
				
			}
		});
	}


	@Override
	protected void onDestroy() {
		if(addFriendActivity == this){
			addFriendActivity = null;
		}
		super.onDestroy();
	}


	public void selectGroup() {
		Intent intent = new Intent(this,SelectGroup.class);
		startActivityForResult(intent, 0);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case 0:
			if(resultCode == RESULT_OK){
				// Only a non-null id or name replaces the current choice. Any result other than
				// RESULT_OK leaves groupId and the label unchanged.
				FriendGroup friendGroup = (FriendGroup)data.getSerializableExtra("friendGroupEntity");
				if(friendGroup.getId() != null){
					groupId = friendGroup.getId();
				}
				if(friendGroup.getName() !=null){
					tvSelectGroup.setText(friendGroup.getName());
				}
			}
			break;
		}
	}


	/**
	 * Does nothing until the profile is known. It opens the profile page with isFriend set to
	 * false.
	 */
	public void jumpUserInfo() {/*跳转好友信息界面*/
		if(userInfo != null){
			Intent intent = new Intent(this,ServiceProviderActivity.class);
			intent.putExtra("user", userInfo.getUserid());
			intent.putExtra("isFriend", false);
			startActivity(intent);
		}
	}


	public void setView() {
		
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ly_back:
			finish();
			break;
		case R.id.rl_test:
			jumpUserInfo();
			break;
		case R.id.rl_select_group:
			selectGroup();
			break;
		case R.id.bt_add_friend:
			requestAddFriend();
			break;
		case R.id.bt_refuse:
			sendVerficationReject();
			break;
		case R.id.bt_agree:
			sendVerficationAgree();
			break;

		default:
			break;
		}
	}
	
}
