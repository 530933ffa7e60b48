/*
 * Handles server callbacks about the signed-in user: login success or failure, being kicked out or
 * logged out by a push, reconnection, search results and avatar-list updates. Each callback
 * reaches screens through their static instance fields and checks them for null, so a callback
 * that arrives while a screen is closed is dropped. loginSuccess publishes the user to
 * MyApplication, restarts the heartbeat on NewApplication's handler and saves the ticket through
 * LoginActivity or LoginService. It then sends follow-up requests over Client and registers the
 * push alias. Logout paths post to an inner Handler on the main looper, which shows a
 * DialogActivity, broadcasts a logout, clears the user and stops the connection.
 */
package com.belviro.android.hmt.network;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.belviro.android.beidou.activity.MainActivity;
import com.belviro.android.common.activity.DialogActivity;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.activity.RegeistSuccessActivity;
import com.belviro.android.common.service.LoginService;
import com.belviro.android.common.tool.AESEncryptor;
import com.belviro.android.common.util.TopActivityUtils;
import com.belviro.android.hmt.activity.AccountSwitches;
import com.belviro.android.hmt.activity.ChangeHeadPic;
import com.belviro.android.hmt.activity.SearchShareActivity;
import com.belviro.android.hmt.entity.TicketUserVo;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.hmt.vo.SearchVo;
import com.belviro.tools.Client;
import com.belviro.tools.TimeUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UserProcessor {

	/**
	 * Ticket chosen by loginSuccess from LoginService or LoginActivity; it is only assigned there.
	 */
	private TicketUserVo ticketUserVo;
	/**
	 * Set true by the JPush callback once an alias call reports code 0; volatile so a write made
	 * by the callback on any thread is seen by other readers.
	 */
	private volatile boolean isSuccess = false;
	/**
	 * Remaining alias retries; loginSuccess resets it and each failed callback decrements it
	 * before deciding whether to retry.
	 */
	private final AtomicInteger jpushAttemptsLeft = new AtomicInteger();
	private String registaddressUrl;

	public UserProcessor (){
		// The endpoint is built once at construction, so a later change to MyApplication.BEIDOU
		// does not affect this instance.
		this.registaddressUrl = MyApplication.BEIDOU+"/phone/volunteer/registerCoordinate.do";
	}

	/**
	 * Forwards search results only while the search screen is open; otherwise the list is
	 * discarded.
	 */
	public void searchFriendAndGroupSucess(List<SearchVo> lists) {
		if (SearchShareActivity.instance != null) {
			SearchShareActivity.instance.update(lists);
		}

	}

	public void loginSuccess(final UserInfo userInfo) {
		// A null user stops here, before any state, heartbeat or server request is touched.
		if (userInfo == null) {
			Log.e("我没有拿到key了", "正在审核中");
			return;
		}else {
			// Every non-null login sends the smsLoginSuccess broadcast before the ticket checks
			// below, so receivers get it even when a missing ticket makes the method return early.
			Intent intent1 = new Intent("smsLoginSuccess");
			intent1.putExtra("userInfo", userInfo);
			NewApplication.instance.sendBroadcast(intent1);
		}
		MyApplication.instance.isConnecthmt = true;
		MyApplication.instance.hmtUser = userInfo;
		// 心跳：与重连成功时一样，1 秒后开始，之后每两分钟一次
		NewApplication.instance.handler.removeMessages(0);
		// Removing any pending what-0 message first keeps repeated logins from queuing several
		// heartbeat messages.
		NewApplication.instance.handler.sendEmptyMessageDelayed(0, 1000);

		// There are three ways to get the ticket. If the login screen is open but holds no ticket,
		// the LoginService ticket is used and nothing is saved here. If the login screen holds a
		// ticket, LoginActivity saves it with the user. With no login screen, LoginService updates
		// the current user. A missing ticket in the last two cases returns before the server
		// requests and push registration below.
		if (LoginActivity.SELF != null && LoginActivity.SELF.ticketUserVo == null && LoginService.ticketUserVo != null) {
			// 短信登录：票据在 LoginService.ticketUserVo，用户由 VertifyCodeActivity 保存
			ticketUserVo = LoginService.ticketUserVo;
		} else if (LoginActivity.SELF != null) {
			ticketUserVo = LoginActivity.SELF.ticketUserVo;
			if (ticketUserVo == null) {
				return;
			}
			LoginActivity.SELF.saveUser(ticketUserVo, userInfo);



		} else {
			ticketUserVo = LoginService.ticketUserVo;
			if (ticketUserVo == null) {
				return;
			}
			//如果没打开登录界面则更新当前用户信息
			LoginService.instance.updateCurrentUser(ticketUserVo,userInfo);

			// Account-switch and registration screens are told only when they are the top
			// activity, so a screen left in the back stack is not updated.
			if (AccountSwitches.instance != null
					&& TopActivityUtils.isTopActivy(AccountSwitches.instance,AccountSwitches.class.getName())){
				AccountSwitches.instance.loginSuccess();
			}

			if (RegeistSuccessActivity.regeistSuccessActivity != null && TopActivityUtils.isTopActivy(RegeistSuccessActivity.regeistSuccessActivity,RegeistSuccessActivity.class.getName())){
				RegeistSuccessActivity.regeistSuccessActivity.loginSuccess(userInfo);
			}


			
		}
		// 检测系统时间并且同步数据库
		Call call = new Call(EnumClient.ANDRIOD, "timeAction",
				"getCurrentTime", new Class<?>[] {}, new Object[] {},MyApplication.instance.getTicketKey());
		// The time request and the database sync go out as separate Call objects, each keyed by
		// the current ticket.
		Client.INSTANCE.writeObject(call, false);
		Call call2 = new Call(EnumClient.ANDRIOD, "newestAction",
				"synchronizeDataBase", new Class<?>[] {}, new Object[] {},MyApplication.instance.getTicketKey());
		Client.INSTANCE.writeObject(call2, false);
		// 请求消息状态
		CallUtils.sendClient("NewestAction", "getNewestInfo",
				new Class<?>[] { Integer.class }, new Object[] { MyApplication.offlineMsgCount },
				NewApplication.instance);
		// 上传位置
		RequestParams params = new RequestParams(registaddressUrl);
		params.setMultipart(true);
		params.addQueryStringParameter("wd", "xUtils");
		// Coordinates are turned into strings by concatenation, so whatever numeric value
		// MyApplication holds is sent as-is.
		params.addBodyParameter("longitude", MyApplication.instance.getLongitude()+"");
		params.addBodyParameter("latitude", MyApplication.instance.getLatitude()+"");
		// SSOID is added only when a ticket key exists; without one the coordinates go out with no
		// session id.
		if (MyApplication.instance.getTicketKey() != null && params != null)
			params.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
		// Every callback is empty, so the upload's result or failure is ignored and login
		// continues regardless.
		x.http().post(params, new Callback.ProgressCallback<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onWaiting() {
			}

			@Override
			public void onStarted() {
			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
			}

			@Override
			public void onSuccess(String result) {
			}
		});
		// 注册极光推送别名，失败时在回调中重试，最多 5 次
		isSuccess = false;
		// With 5 set here, failures drop the counter 5→4→3→2→1 with a retry each time and stop at
		// 0, giving at most five alias calls.
		jpushAttemptsLeft.set(5);
		registJpush(userInfo);
		if (!isSuccess){
		}
	}

	/**
	 * Each failed result re-enters this method from inside the callback, so retries run one after
	 * another, never in parallel.
	 */
	private void registJpush(final UserInfo userInfo) {
		JPushInterface.setAlias(NewApplication.instance.getApplicationContext(), userInfo.getUserid(), new TagAliasCallback() {
			@Override
			public void gotResult(int i, String s, Set<String> set) {
				if (i==0){
					isSuccess = true;
				} else if (jpushAttemptsLeft.decrementAndGet() > 0) {
					registJpush(userInfo);
				}
			}
		});
	}

	/**
	 * Returns the AES-decrypted password keyed by the username. On any exception it logs and
	 * returns the input unchanged, so the return value alone does not show whether decryption
	 * succeeded.
	 */
	private String DecryptPassword(String strUsername, String strPassword) {

		try {
			strPassword = AESEncryptor.decrypt(strUsername, strPassword);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("解密失败", "解密失败");
		}

		return strPassword;
	}

	public void loginFailure() {
		// The connection flag is set to true here just as on success, before the login screen
		// check.
		MyApplication.instance.isConnecthmt = true;
		if (LoginActivity.SELF == null) {
			return;
		}
		// Toast and dialog work is posted to the UI thread; SELF is checked again inside because
		// the screen may be gone by the time the runnable runs.
		LoginActivity.SELF.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(NewApplication.instance,"登录失败",Toast.LENGTH_SHORT).show();
				if (LoginActivity.SELF != null &&
						LoginActivity.SELF.sfProgrssDialog != null){
					LoginActivity.SELF.sfProgrssDialog.hideCustomProgressDialog();
				}
			}
		});
	}

	/**
	 * The message is posted to the main looper, so this may be called from any thread and
	 * returns without blocking.
	 */
	public void kickOut() {

		// 更改退出的标志
		Client.INSTANCE.setSelftExit(true);

		// A new handler bound to the main looper is made for each call; what 0 selects the
		// kicked-out branch in handleMessage.
		MyHanlder mHandlerTest = new MyHanlder(Looper.getMainLooper());
		Message msg = new Message();
		msg.what = 0;
		mHandlerTest.sendMessage(msg);

	}
	public void pushLogout(String tips) {
		// 更改退出的标志
		Client.INSTANCE.setSelftExit(true);

		// Same flow as kickOut but with what 2, carrying the tips text in obj as the dialog
		// content.
		MyHanlder mHandlerTest = new MyHanlder(Looper.getMainLooper());
		Message msg = new Message();
		msg.what = 2;
		msg.obj = tips;
		mHandlerTest.sendMessage(msg);

	}

	/**
	 * Reads the framework's private ActivityThread.mActivities through reflection and returns the
	 * first activity record whose paused flag is false, or null when every record is paused. If
	 * more than one is unpaused, which one is returned depends on the map's iteration order. Any
	 * missing class, method or field surfaces as one of the declared exceptions.
	 */
	public static Activity getGlobleActivity() throws ClassNotFoundException, IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException {

		Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
		Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
		Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
		activitiesField.setAccessible(true);
		@SuppressWarnings("unchecked")
		Map<Object, Object> activities = (Map<Object, Object>) activitiesField.get(activityThread);
		for (Object activityRecord : activities.values()) {
			Class<?> activityRecordClass = activityRecord.getClass();
			Field pausedField = activityRecordClass.getDeclaredField("paused");
			pausedField.setAccessible(true);
			if (!pausedField.getBoolean(activityRecord)) {
				Field activityField = activityRecordClass.getDeclaredField("activity");
				activityField.setAccessible(true);
				Activity activity = (Activity) activityField.get(activityRecord);
				return activity;
			}
		}
		return null;
	}

	/**
	 * Handles three codes on the main looper: 0 for being kicked out, 2 for a pushed logout with
	 * custom text, and 1 for a clock-correction prompt. All branches start DialogActivity from
	 * MainActivity.mainActivity, so that activity must exist when a message arrives.
	 */
	class MyHanlder extends Handler {

		public MyHanlder(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) { //被踢出
				Intent intent = new Intent(MainActivity.mainActivity,
						DialogActivity.class);
				intent.putExtra("dialogType", "oneBt");
				intent.putExtra("title", "登出提示");
				intent.putExtra("content", "您已被踢出");
				MainActivity.mainActivity.startActivity(intent);
				Intent intent2 = new Intent();
				intent2.setAction("com.belviro.ReleaseListActivity.logout");
				NewApplication.instance.sendBroadcast(intent2);


				// The user is cleared and the connection stopped only after the dialog and the
				// logout broadcast have been sent.
				MyApplication.instance.clearUser();
				Client.INSTANCE.stopConnect();

			} else if (msg.what == 2) { //被推送退出
				// Branch 2 matches branch 0 except that the dialog content comes from the tips
				// string.
				String tips = (String) msg.obj;

				Intent intent = new Intent(MainActivity.mainActivity,
						DialogActivity.class);
				intent.putExtra("dialogType", "oneBt");
				intent.putExtra("title", "登出提示");
				intent.putExtra("content", tips);
				MainActivity.mainActivity.startActivity(intent);
				Intent intent2 = new Intent();
				intent2.setAction("com.belviro.ReleaseListActivity.logout");
				NewApplication.instance.sendBroadcast(intent2);


				MyApplication.instance.clearUser();
				Client.INSTANCE.stopConnect();

			} else if (msg.what == 1) {
				// obj must be a Long holding epoch milliseconds; it is unboxed here and formatted
				// as the dialog content.
				long correcttime = (long) msg.obj;
				Intent intent = new Intent(MainActivity.mainActivity,
						DialogActivity.class);
				intent.putExtra("dialogType", "oneBt");
				intent.putExtra("title", "亲，你的时间不太准哦，请你校准一下");
				intent.putExtra("content", TimeUtils.getAllDateTime(new Date(correcttime)));
				// This extra sets the time-correction dialog apart from the logout dialogs, which
				// never set it.
				intent.putExtra("correcttime", "correcttime");
				MainActivity.mainActivity.startActivity(intent);
			}
		}

	}
	
	/*
	 *  头像列表回调
	 */

	public void headPics(List<String> headPaths) {
		// The avatar list, update success and update failure are each forwarded to ChangeHeadPic
		// only while that screen is open.
		if (ChangeHeadPic.mActivity != null) {
			ChangeHeadPic.mActivity.getPicList(headPaths);
		}
	}

	/*
	 *  头像修改成功回调
	 */

	public void updateSuccess() {
		if (ChangeHeadPic.mActivity != null) {
			ChangeHeadPic.mActivity.changeSuccess();
		}
	}

	/*
	 *  头像修改失败回调
	 */

	public void updateFailture() {
		if (ChangeHeadPic.mActivity != null) {
			ChangeHeadPic.mActivity.changeFailture();
		}
	}

	/**
	 * 重连成功
	 */
	public void reconnectSuccess(UserInfo userInfo) {
		// Restarts the heartbeat the same way loginSuccess does, but leaves isConnecthmt, the
		// saved ticket and the push alias untouched.
		NewApplication.instance.handler.removeMessages(0);
		NewApplication.instance.handler.sendEmptyMessageDelayed(0, 1000);
		MyApplication.instance.hmtUser = userInfo;
		if (MainActivity.mainActivity != null && Client.INSTANCE.getHeartbeatHandler() != null) {
			// The heartbeat ticket is refreshed only when MainActivity exists and a heartbeat thread runs.
			Client.INSTANCE.getHeartbeatHandler().setTicketKey(MyApplication.instance.getTicketKey());
		}
	}

}
