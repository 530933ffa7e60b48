/*
 * Handles JPush custom-message broadcasts and chooses what to do from the message title. A help
 * request is parsed from JSON and stored in the local help-request table. It is then announced
 * through a sticky EventBus event, flagged in shared preferences and, unless navigation is active,
 * shown in ReceiveRequest. A help reply is parsed and shown in ReceiveHelp. The DAO is created on
 * the first stored request and reused by the same receiver instance.
 */
package com.belviro.android.beidou.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.belviro.android.beidou.activity.ReceiveHelp;
import com.belviro.android.beidou.activity.ReceiveRequest;
import com.belviro.android.beidou.db.RequestHelpInfoDao;
import com.belviro.android.beidou.entity.MessageEvent;
import com.belviro.android.beidou.entity.MessageEventParams;
import com.belviro.android.beidou.entity.NeedHelpMsg;
import com.belviro.android.beidou.entity.ProviderHelper;
import com.belviro.android.beidou.entity.RequestHelpInfo;
import com.belviro.android.beidou.util.DateUtil;
import com.belviro.android.beidou.util.SharedPreferencesTool;
import com.belviro.android.common.activity.MyApplication;

import org.greenrobot.eventbus.EventBus;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

	/**
	 * Created lazily in addRequesthelpinfo the first time a help request arrives, then kept for
	 * later requests on this instance.
	 */
	RequestHelpInfoDao mRequestHelpInfoDao;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Only custom-message broadcasts are handled; any other JPush action leaves this method
		// with no effect.
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Gson gson = new Gson();
			// The title decides which class the JSON body is parsed into; a title other than the
			// two handled here is ignored.
			if("NEED_HELPER".equals(bundle.getString(JPushInterface.EXTRA_TITLE))){//别人发出的求助信息
				String json = bundle.getString(JPushInterface.EXTRA_MESSAGE);
				//讲收到的数据构造成NeedHelpMsg
				final NeedHelpMsg needHelpMsg = gson.fromJson(json, NeedHelpMsg.class);
				//1.将收到的求助信息写到数据库的求助表
				addRequesthelpinfo(context,needHelpMsg);
				//2.发送eventbus事件，通知刷新页面
				EventBus.getDefault()
						.postSticky(new MessageEvent(new MessageEventParams("receive_request", DateUtil.getDate())));
				//3.把标志位改为true
				SharedPreferencesTool.saveBoolean(context, "havaRescueMsg", true);
				//4.startAcitivity的方式跳转到别人发出的求助页面（若是正在导航则不显示求助界面）
				boolean isNavi = SharedPreferencesTool.getBoolean(context, "isNavi", false);
				// When "isNavi" is true, the request is still stored, posted and flagged as above,
				// but no screen is opened.
				if (!isNavi) {
					Intent intentActivity = new Intent(context, ReceiveRequest.class);
					// A receiver's context is not an activity, so starting an activity from it
					// needs FLAG_ACTIVITY_NEW_TASK.
					intentActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Putting the parsed object in the intent requires NeedHelpMsg to be
					// Serializable or Parcelable.
					intentActivity.putExtra("needHelpMsg", needHelpMsg);
					context.startActivity(intentActivity);
				}
			}else if("PROVIDE_HELPER".equals(bundle.getString(JPushInterface.EXTRA_TITLE))){//别人发出的回复信息
				String json = bundle.getString(JPushInterface.EXTRA_MESSAGE);
				ProviderHelper replyMsg = gson.fromJson(json, ProviderHelper.class);
				Intent intentActivity = new Intent(context, ReceiveHelp.class);
				intentActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intentActivity.putExtra("replyMsg",replyMsg);
				context.startActivity(intentActivity);
			}
		}
	}

	/**
	 * 记录求助信息数据
	 */
	private void addRequesthelpinfo(Context context, NeedHelpMsg needHelpMsg) {
		if(mRequestHelpInfoDao == null){
			mRequestHelpInfoDao = new RequestHelpInfoDao(context);
		}
		// The row takes the logged-in user's id, not the sender's. The sender's nickname, avatar
		// and coordinates fill the other columns, and date and time are the moment of receipt.
		String user_id = MyApplication.instance.hmtUser.getUserid();
		String user_name = needHelpMsg.getUser().getNickname();
		String date = DateUtil.getDate();
		String time = DateUtil.getTime();
		String start = needHelpMsg.getCoordinate().getDetailAddress();
		// The avatar path from the message is prefixed with LOGIN_HOST to form the full address
		// stored in the row.
		String head_pic = MyApplication.LOGIN_HOST + needHelpMsg.getUser().getHeadpic();
		double longitude = needHelpMsg.getCoordinate().getLongitude();
		double latitude = needHelpMsg.getCoordinate().getLatitude();
		mRequestHelpInfoDao.insert(new RequestHelpInfo(user_id,user_name,date,time,start,head_pic,longitude,latitude));
	}
}
