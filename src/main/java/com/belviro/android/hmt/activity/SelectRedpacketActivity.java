/*
 * Shows a chooser of red-packet kinds and opens RedpacketActivity with the chosen kind plus the
 * chat target passed in by the caller. onCreate reads pageType, the friend and the group from the
 * launching intent. initView then sizes the buttons, routes every click to onClick and hides the
 * fourth button for private chats. onClick maps each button to a type key, picking the personal or
 * group variant from pageType. jumpPageToRedpacket forwards that key together with the matching
 * send type.
 */
package com.belviro.android.hmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.hmt.util.AdapteScreenUtils;
import com.belviro.beidou.R;
import com.belviro.enums.EnumSendtype;

/**
 * 红包类型选择
 */
public class SelectRedpacketActivity extends BaseActivity implements View.OnClickListener{

	// 点对点普通红包、口令红包、统计表红包
	private static final String PERSONAL_NORMAL = "personal_normal";
	private static final String PERSONAL_PASSWORD = "personal_password";
	private static final String PERSONAL_FAN = "personal_fan";

	// 群组普通红包、口令红包、统计表红包
	private static final String GROUP_NORMAL = "group_normal";
	private static final String GROUP_PASSWORD = "group_password";
	private static final String GROUP_FAN = "group_fan";
	// 拼手气
	private static final String GROUP_LUCKY = "group_lucky";
	
	/**
	 * Static handle to the most recent instance, assigned at the end of onCreate.
	 */
	public static SelectRedpacketActivity selectRedpacketActivity;
	
	/**
	 * Buttons for normal, password, statistics-sheet and lucky packets, in that order, matching
	 * the button comments in onClick.
	 */
	private Button bt1,bt2,bt3,bt4;
	private LinearLayout lyBack;
	private TextView tvTop;
	
	private String pageType;
	private String friendId;
	private String groupNum;
	private String groupName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_select_redpacket);
		
		bt1 = (Button) findViewById(R.id.bt_rc1);
		bt2 = (Button) findViewById(R.id.bt_rc2);
		bt3 = (Button) findViewById(R.id.bt_rc3);
		bt4 = (Button) findViewById(R.id.bt_rc4);
		
		lyBack = (LinearLayout) findViewById(R.id.ly_back);
		tvTop = (TextView) findViewById(R.id.tv_top);

		Intent intent = this.getIntent();
		pageType = intent.getStringExtra("pageType");
		// The friend id is read from the "friendName" extra and forwarded later as "friendId".
		friendId = intent.getStringExtra("friendName");
		groupNum = intent.getStringExtra("groupId");
		groupName = intent.getStringExtra("groupName");

		initView();
		
		selectRedpacketActivity = this;
	}
	
	public void initView(){
		// All four buttons get the same size arguments, so they scale alike.
		AdapteScreenUtils.adapteScreen(this,bt1,250,46);
		AdapteScreenUtils.adapteScreen(this,bt2,250,46);
		AdapteScreenUtils.adapteScreen(this,bt3,250,46);
		AdapteScreenUtils.adapteScreen(this,bt4,250,46);
		
		bt1.setOnClickListener(this);
		bt2.setOnClickListener(this);
		bt3.setOnClickListener(this);
		bt4.setOnClickListener(this);
		lyBack.setOnClickListener(this);
		 
		tvTop.setText("红包");
		
		// Lucky packets are group-only, so that button is removed for one-to-one chats.
		if("private_chat".equals(pageType)){
			bt4.setVisibility(View.GONE);
		}
	}
	
	/**
	 * pageType decides both the extras and the send type. Private chats pass friendId with
	 * SELF_SEND. Group and custom-group chats pass groupId and groupName with GROUP_SEND or
	 * CUSTOM_GROUP_SEND. Any other value, including null, sends only repackedType.
	 */
	public void jumpPageToRedpacket(String repackedType){
		Intent intent = new Intent(SelectRedpacketActivity.this,RedpacketActivity.class);
		intent.putExtra("repackedType", repackedType);
		if ("private_chat".equals(pageType)) {
			intent.putExtra("friendId", friendId);
			intent.putExtra("pageType", EnumSendtype.SELF_SEND.name());
		}else if("group_chat".equals(pageType)){
			intent.putExtra("groupId", groupNum);
			intent.putExtra("groupName", groupName);
			intent.putExtra("pageType", EnumSendtype.GROUP_SEND.name());
		}else if ("customGroup_chat".equals(pageType)) {
			intent.putExtra("groupId", groupNum);
			intent.putExtra("groupName", groupName);
			intent.putExtra("pageType", EnumSendtype.CUSTOM_GROUP_SEND.name());		  
		}
		startActivity(intent);		
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.ly_back:
			finish();
			break;
		case R.id.bt_rc1://普通红包
			// Any pageType other than "private_chat", including null, falls to the group variant.
			// For example, customGroup_chat with this button sends group_normal with
			// CUSTOM_GROUP_SEND.
			if ("private_chat".equals(pageType)) {
				//点对点普通红包
				jumpPageToRedpacket(PERSONAL_NORMAL);
			}else {
				//群组普通红包
				jumpPageToRedpacket(GROUP_NORMAL);
			}
			break;
		case R.id.bt_rc2://口令红包
			if ("private_chat".equals(pageType)) {
				//点对点口令红包
				jumpPageToRedpacket(PERSONAL_PASSWORD);
			}else {
				//群组口令红包
				jumpPageToRedpacket(GROUP_PASSWORD);
			}
			break;
		case R.id.bt_rc3://统计表红包
			if ("private_chat".equals(pageType)) {
				//点对点统计表红包
				jumpPageToRedpacket(PERSONAL_FAN);
			}else {
				//群组统计表红包
				jumpPageToRedpacket(GROUP_FAN);
			}
			break;
		case R.id.bt_rc4://拼手气
			// No pageType check is made here, because the button is hidden for private chats; only
			// group pages reach this case.
			jumpPageToRedpacket(GROUP_LUCKY);
			break;
		default:
			break;
		}
	}
	
	
	
}
