/*
 * Settings screen that shows the user's avatar, stores a sound-notification toggle, opens account
 * switching, and runs three confirmed actions: wiping local chat history, wiping the message list,
 * or logging out. onCreate obtains the shared xUtils DbManager, then initView binds views and the
 * toggle, and initEvent sets texts and click handlers. Each destructive row opens a dimmed
 * confirmation popup through deleteChatPopu, whose flag picks the prompt and the action run on
 * confirm. Every database query is filtered by the current user's id from MyApplication, and the
 * chat wipe records a RemoveMessageEntity for each deleted message of the concrete chat types.
 */
package com.belviro.android.hmt.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belviro.android.beidou.activity.MainActivity;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.service.LoginService;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.entity.BaseMessageEntity;
import com.belviro.android.hmt.entity.GroupChatAudio;
import com.belviro.android.hmt.entity.GroupChatEntity;
import com.belviro.android.hmt.entity.GroupChatFile;
import com.belviro.android.hmt.entity.GroupChatPic;
import com.belviro.android.hmt.entity.GroupChatRedPackets;
import com.belviro.android.hmt.entity.GroupChatText;
import com.belviro.android.hmt.entity.GroupMessageEntity;
import com.belviro.android.hmt.entity.GroupNoticeMessageEntity;
import com.belviro.android.hmt.entity.PrivateChatAudio;
import com.belviro.android.hmt.entity.PrivateChatEntity;
import com.belviro.android.hmt.entity.PrivateChatFile;
import com.belviro.android.hmt.entity.PrivateChatPic;
import com.belviro.android.hmt.entity.PrivateChatRedPackets;
import com.belviro.android.hmt.entity.PrivateChatText;
import com.belviro.android.hmt.entity.PrivateMessageEntity;
import com.belviro.android.hmt.entity.RefundNoticeMessageEntity;
import com.belviro.android.hmt.entity.RemoveMessageEntity;
import com.belviro.android.hmt.entity.ValidateNoticeMessageEntity;
import com.belviro.android.hmt.fragment.MessageFragment;
import com.belviro.android.hmt.util.MyImageUtils;
import com.belviro.beidou.R;
import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.tools.Client;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.cookie.DbCookieStore;

public class Settings extends Activity implements View.OnClickListener{

	private LinearLayout topBack;
	private TextView topBackText;
	private TextView topText;
	private ImageView topImage;
	//更换当前帐号
	private RelativeLayout Account;
	//清空聊天记录
	private RelativeLayout emptyChat;
	//清空消息记录
	private RelativeLayout emptyMessage;
	private RelativeLayout emptyExit;
	/**
	 * Replaced on every deleteChatPopu call; the cancel and submit listeners read this field at
	 * click time, so they always dismiss the most recently created popup.
	 */
	private PopupWindow popupWindow;
	private ToggleButton togSound;
	/**
	 * Preferences file "notifySetting"; key "sound_open" holds the sound switch state.
	 */
	private SharedPreferences toggleSp;
	private ImageView head;
	private MyImageUtils imageUtils;
	/**
	 * Taken from the launching intent's "userName" extra and forwarded unchanged to
	 * AccountSwitches; stays null if the extra was not supplied.
	 */
	private String userName;
	/**
	 * Shared database manager used by both wipe methods; it is assigned in onCreate before any
	 * click handler can run.
	 */
	private DbManager db;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		db = Dbutils.getInstance().getDM();
		// initView must run before initEvent, because initEvent dereferences the view fields that
		// initView assigns.
		initView();
		initEvent();
	}
	private void initEvent() {
		topBackText.setText("返回");
		topText.setText("设置");
		topBack.setOnClickListener(this);
		
		topImage.setVisibility(View.GONE);
		
		Account.setOnClickListener(this);
		emptyChat.setOnClickListener(this);
		emptyMessage.setOnClickListener(this);
		emptyExit.setOnClickListener(this);
	}
	private void initView() {
		topBackText = (TextView) findViewById(R.id.tv_back);
		topBack = (LinearLayout) findViewById(R.id.ly_back);
		topText = (TextView) findViewById(R.id.top_tv);
		topImage = (ImageView) findViewById(R.id.top_iv_right);

		Account = (RelativeLayout) findViewById(R.id.item_person);
		emptyChat = (RelativeLayout) findViewById(R.id.chat);
		emptyMessage = (RelativeLayout) findViewById(R.id.message);
		emptyExit = (RelativeLayout) findViewById(R.id.exit);
		head = (ImageView) findViewById(R.id.person_pic);
		
		//声音开关
		togSound = (ToggleButton) findViewById(R.id.tog_sound);
		// A missing "sound_open" key reads as true, so sound starts enabled on first launch.
		toggleSp = getSharedPreferences("notifySetting", Context.MODE_PRIVATE);
		imageUtils=new MyImageUtils();
		// The avatar URL is the login host prefix concatenated directly with the user's stored
		// head-picture path, so the path must fit that prefix as-is.
		String headPicImg = MyApplication.LOGIN_HOST + MyApplication.instance.hmtUser.getHeadpic();
		imageUtils.bind(head,headPicImg,true);
		boolean isSoundOpen = toggleSp.getBoolean("sound_open", true);
		togSound.setChecked(isSoundOpen);
		userName = getIntent().getStringExtra("userName");
		togSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		    @Override
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		        if (isChecked) {
		        	// commit writes synchronously, so the new value is on disk before the listener
		        	// returns.
		        	toggleSp.edit().putBoolean("sound_open", true).commit();
		        }else{
		        	toggleSp.edit().putBoolean("sound_open", false).commit();
		        }
		    }
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_back:
			finish();
			break;
		case R.id.item_person:
			Intent exit = new Intent(this,AccountSwitches.class);
			exit.putExtra("userName", userName);
			startActivity(exit);
			break;
		case R.id.chat:
			// Flag 0 wipes chats, 1 wipes the message list, 2 logs out; deleteChatPopu maps these
			// same values to its prompt text and confirm action.
			deleteChatPopu(0);
			break;
		case R.id.message:
			deleteChatPopu(1);
			break;
		case R.id.exit:
			deleteChatPopu(2);
		default:
			break;
		}
	}
	
	/**
	 * 消息框
	 */
	private void deleteChatPopu(final int flag) {
		// For a flag outside 0 to 2, the text from the layout stays unchanged and confirming only
		// dismisses the popup.
		View view = LayoutInflater.from(this).inflate(R.layout.setting_delete_chat_popup, null);
		TextView text = (TextView) view.findViewById(R.id.settings_text);
		if (flag == 0) {
			text.setText("确定清空本地所有聊天记录？");
		}else if ( flag == 1) {
			text.setText("清空消息列表后聊天记录依然保留，确定要清空消息列表？");
		}else if (flag == 2) {
			text.setText("确定退出当前账户？");
		}
		
		//取消
		Button cancel = (Button) view.findViewById(R.id.settings_cacel);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		//提交
		Button submit = (Button) view.findViewById(R.id.settings_submit);
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (flag == 0) {
					cleanUpChatAndMassage();
				}else if (flag == 1) {
					cleanMessageList();
				}else if (flag == 2) {
					exit();
				}
				
				popupWindow.dismiss();
			}
		});
		// The fourth argument makes the popup focusable, so it takes touch and back-key input
		// until dismissed.
		popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.relea_classify_bg_popuwindow));
		final WindowManager.LayoutParams params = getWindow().getAttributes();
		// Dims the activity window to 60% alpha while the popup is open; the dismiss listener puts
		// it back to 1.0 for both cancel and confirm, since both dismiss the popup.
		params.alpha = 0.60f;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(params);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				params.alpha = 1.0f;
				getWindow().setAttributes(params);
			}
		});
		// 设置好参数之后再show
		popupWindow.showAtLocation(emptyChat, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * 清空所有聊天记录同时清除消息列表
	 */
	private void cleanUpChatAndMassage() {
		// Collects one removal record per deleted message across both private and group blocks,
		// and is saved once at the end of the group block.
		List<RemoveMessageEntity> removeList = new ArrayList<RemoveMessageEntity>();
		try {
			// Rows are matched on the "userName" column against the logged-in user's id, so only
			// that account's chats are touched.
			WhereBuilder whereBuilder = WhereBuilder.b("userName","=", MyApplication.instance.hmtUser.getUserid());
			List<PrivateChatEntity> privateChatEntityList = db.selector(PrivateChatEntity.class).where(whereBuilder).findAll();
			List<PrivateChatText> privateChatTextList = db.selector(PrivateChatText.class).where(whereBuilder).findAll();
			List<PrivateChatPic> PrivateChatPicList = db.selector(PrivateChatPic.class).where(whereBuilder).findAll();
			List<PrivateChatAudio> privateAudioList = db.selector(PrivateChatAudio.class).where(whereBuilder).findAll();
			List<PrivateChatFile> privateChatFileList = db.selector(PrivateChatFile.class).where(whereBuilder).findAll();
			List<PrivateChatRedPackets> privateChatRedPacketsList = db.selector(PrivateChatRedPackets.class).where(whereBuilder).findAll();
			//删除单聊
			if (privateChatEntityList != null) {
				db.delete(privateChatEntityList);
			}
			if (privateChatTextList != null) {
				db.delete(privateChatTextList);
				
				// Records are built from the list just deleted, so each record carries the local
				// id of a message that is no longer in the table.
				removeList.addAll(getPrivateRmoveEntity(privateChatTextList));
			}
			if (PrivateChatPicList != null) {
				db.delete(PrivateChatPicList);
				
				removeList.addAll(getPrivateRmoveEntity(PrivateChatPicList));
			}
			if (privateChatRedPacketsList != null) {
				db.delete(privateChatRedPacketsList);
				
				removeList.addAll(getPrivateRmoveEntity(privateChatRedPacketsList));
			}
			if (privateAudioList != null) {
				db.delete(privateAudioList);
				
				removeList.addAll(getPrivateRmoveEntity(privateAudioList));
			}
			if (privateChatFileList != null) {
				db.delete(privateChatFileList);
				
				removeList.addAll(getPrivateRmoveEntity(privateChatFileList));
			}
		} catch (Exception e) {
			// A failure here leaves removeList with whatever private records were added so far;
			// the group block still runs and saves them with its own.
			Log.e("exception", e+"");
		}
		
		try {
			WhereBuilder whereBuilder = WhereBuilder.b("userName","=", MyApplication.instance.hmtUser.getUserid());
			List<GroupChatEntity> groupChatEntityList = db.selector(GroupChatEntity.class).where(whereBuilder).findAll();
			List<GroupChatText> groupChatTextList = db.selector(GroupChatText.class).where(whereBuilder).findAll();
			List<GroupChatPic> groupChatPicList = db.selector(GroupChatPic.class).where(whereBuilder).findAll();
			List<GroupChatAudio> groupChatAudioList = db.selector(GroupChatAudio.class).where(whereBuilder).findAll();
			List<GroupChatFile> groupChatFileList = db.selector(GroupChatFile.class).where(whereBuilder).findAll();
			List<GroupChatRedPackets> groupChatRedPacketsList = db.selector(GroupChatRedPackets.class).where(whereBuilder).findAll();
			//删除群聊
			if (groupChatEntityList != null) {
				db.delete(groupChatEntityList);
			}
			if (groupChatTextList != null) {
				db.delete(groupChatTextList);

				removeList.addAll(getGroupRmoveEntity(groupChatTextList));
			}
			if (groupChatPicList != null) {
				db.delete(groupChatPicList);
				
				removeList.addAll(getGroupRmoveEntity(groupChatPicList));
			}
			if (groupChatRedPacketsList != null) {
				db.delete(groupChatRedPacketsList);
				
				removeList.addAll(getGroupRmoveEntity(groupChatRedPacketsList));
			}
			if (groupChatAudioList != null) {
				db.delete(groupChatAudioList);
				
				removeList.addAll(getGroupRmoveEntity(groupChatAudioList));
			}
			if (groupChatFileList != null) {
				db.delete(groupChatFileList);
				
				removeList.addAll(getGroupRmoveEntity(groupChatFileList));
			}
			// Saving happens only if the whole group block succeeds; an exception before this line
			// drops every collected record, the private ones included. Example: 3 private texts
			// and 2 group pictures give 5 records, 3 of PRIVATE_TYPE and 2 of GROUP_TYPE.
			db.save(removeList);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Runs whatever happened above, so the message list is cleared even when a chat deletion
		// failed.
		cleanMessageList();
	}
	
	/**
	 * 群聊删除对象
	 * 
	 */
	private List<RemoveMessageEntity> getGroupRmoveEntity(List<? extends GroupChatEntity> list){
		List<RemoveMessageEntity> removeList = new ArrayList<RemoveMessageEntity>();
		for(GroupChatEntity groupChatEntity:list) {
			RemoveMessageEntity removeMessageEntity = new RemoveMessageEntity(MyApplication.instance.hmtUser.getUserid(), RemoveMessageEntity.GROUP_TYPE, groupChatEntity.getLocalNetMessageId());
			removeList.add(removeMessageEntity);
		}
		return removeList;
	}
	
	/**
	 * 单聊删除对象
	 * 
	 */
	private List<RemoveMessageEntity> getPrivateRmoveEntity(List<? extends PrivateChatEntity> list){
		List<RemoveMessageEntity> removeList = new ArrayList<RemoveMessageEntity>();
		for(PrivateChatEntity privateChatEntity:list) {
			RemoveMessageEntity removeMessageEntity = new RemoveMessageEntity(MyApplication.instance.hmtUser.getUserid(), RemoveMessageEntity.PRIVATE_TYPE, privateChatEntity.getLocalNetMessageId());
			removeList.add(removeMessageEntity);
		}
		return removeList;
	}
	

	
	/**
	 * 清空消息记录
	 */
	private void cleanMessageList() {
		WhereBuilder whereBuilder = WhereBuilder.b("userName","=", MyApplication.instance.hmtUser.getUserid());
		try {
			List<BaseMessageEntity> baseMessageEntityList = db.selector(BaseMessageEntity.class).where(whereBuilder).findAll();
			List<PrivateMessageEntity> privateMessageEntityList = db.selector(PrivateMessageEntity.class).where(whereBuilder).findAll();
			List<GroupMessageEntity> groupMessageEntityList = db.selector(GroupMessageEntity.class).where(whereBuilder).findAll();
			List<RefundNoticeMessageEntity> refundNoticeMessageEntityList = db.selector(RefundNoticeMessageEntity.class).where(whereBuilder).findAll();
			List<GroupNoticeMessageEntity> groupNoticeMessageEntityList = db.selector(GroupNoticeMessageEntity.class).where(whereBuilder).findAll();
			List<ValidateNoticeMessageEntity> validateNoticeMessageEntityList = db.selector(ValidateNoticeMessageEntity.class).where(whereBuilder).findAll();
			// Each table is deleted only when its query returned a list, so a table with no rows
			// is skipped.
			if (baseMessageEntityList != null) {
				db.delete(baseMessageEntityList);
			}
			if (privateMessageEntityList != null) {
				db.delete(privateMessageEntityList);
			}
			if (groupMessageEntityList != null) {
				db.delete(groupMessageEntityList);
			}
			if (refundNoticeMessageEntityList != null) {
				db.delete(refundNoticeMessageEntityList);
			}
			if (groupNoticeMessageEntityList != null) {
				db.delete(groupNoticeMessageEntityList);
			}
			if (validateNoticeMessageEntityList != null) {
				db.delete(validateNoticeMessageEntityList);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		// The message list screen is told to refresh only if it currently has a live instance.
		if(MessageFragment.instance!=null) {
			MessageFragment.instance.ifDeleteMessageHistroy();
		}
	}
	
	
	/**
	 * Logs out: sends the server logout call, resets login state and credentials, then returns to
	 * MainActivity and closes this screen.
	 */
	private void exit(){
    	// Builds a "userAction"/"logout" call with no parameters, carrying the current ticket key,
    	// and writes it through the shared client.
    	Call call = new Call(EnumClient.ANDRIOD, "userAction", "logout", new Class[]{}, new Object[]{},MyApplication.instance.getTicketKey());
		Client.INSTANCE.writeObject(call, true);
				Intent intent111 = new Intent();
				// Broadcast with this action so that receivers registered for it can react to the
				// logout.
				intent111.setAction("com.belviro.ReleaseListActivity.logout");
				sendBroadcast(intent111);
				MyApplication.instance.isConnecthmt = false;
				MyApplication.instance.isLogin = false;

				SharedPreferences sp = NewApplication.instance.getSharedPreferences("preference_login", 0);
				// Turns off auto-login so the next launch asks for credentials.
				sp.edit().putBoolean("isAutoLogin", false).commit();

				// Only one holder of the ticket is cleared: the LoginActivity instance's field
				// when that activity exists, otherwise the static LoginService field, and that
				// only when a service instance exists.
				if (LoginActivity.SELF != null) {
					LoginActivity.SELF.ticketUserVo = null;
				} else if (LoginService.instance != null) {
					LoginService.ticketUserVo = null;
				}
				DbCookieStore dbCookieStore = DbCookieStore.INSTANCE;
				// Removes every cookie in xUtils' persistent cookie store, so later HTTP requests
				// carry no session from this account.
				dbCookieStore.removeAll();

				Intent intent2 = new Intent(Settings.this, MainActivity.class);
				// The "main" extra tells MainActivity which screen to show after logout.
				intent2.putExtra("action", "main");
				startActivity(intent2);
				finish();
			}
}
