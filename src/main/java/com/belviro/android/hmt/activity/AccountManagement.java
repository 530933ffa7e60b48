/*
 * Shows the signed-in user's profile, read from the shared MyApplication.instance.hmtUser, and
 * lets the user edit the nickname and signature, pick a sex in a check-box popup and pick a date
 * on three wheels in a second popup. On submit, the edited values are copied both into a new
 * UserInfo and back into hmtUser. The nickname is also written to the matching local
 * CurrentUserInfo row. The UserInfo is then sent as a "userAction"/"update" Call through
 * Client.INSTANCE, and the screen closes. The static mActivity holds the live instance, and
 * changeSuccess/changeFailture post their toasts to the UI thread, so they can be called from any
 * thread.
 */
package com.belviro.android.hmt.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.CurrentUserInfo;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.EmojiFilters;
import com.belviro.beidou.R;
import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.tools.Client;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class AccountManagement extends Activity implements OnClickListener {
	/** 关闭修改资料页的按钮 */
	private LinearLayout mBack;
	/** 提交按钮 */
	private TextView mComplete;
	/** 所属部门/地区的标签 */
	private TextView mBelong;
	/** 昵称编辑框 */
	private EditText mNickName;
	/** ID编辑框 */
	private TextView mID;
	/** 性别编辑框 */
	private TextView mSex;
	/** 部门编辑框 */
	private TextView mDepartment;
	/** 手机编辑框 */
	private TextView mTel;
	/** 邮箱编辑框 */
	private TextView mEmail;
	/** 签名编辑框 */
	private EditText mSignature;
	private RelativeLayout birthday;
	private RelativeLayout job;

	/**
	 * 弹出框
	 */
	private PopupWindow popupWindow;
	/**
	 * 性别选择的弹出框
	 */
	private RelativeLayout mSexPopu;
	/**
	 * 选择出生年月
	 */
	private TextView mGetBirthday;
	/**
	 * 入职时间
	 */
	private TextView mGetJobTime;
	private int year, month, day;
	/** 年份滚轮第100项对应的年份 */
	private int mWheelYear;
	/**
	 * Divider view hidden together with the birthday row in initView.
	 */
	private View mTemp;
	/**
	 * Points at the most recently created instance; onDestroy clears it only if it still points at
	 * that instance.
	 */
	public static AccountManagement mActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_management);
		// Assigned before the views are built, so the static reference is set even while initView
		// runs.
		mActivity=this;
		// initView must run before initEvent, because initEvent calls setOnClickListener on the
		// fields that initView assigns.
		initView();
		initEvent();
	}
	
	private void initEvent() {
		mGetJobTime.setOnClickListener(this);
		mGetBirthday.setOnClickListener(this);
		job.setOnClickListener(this);
		birthday.setOnClickListener(this);
		mSexPopu.setOnClickListener(this);
		mComplete.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	/**
	 * Finds each view and fills it with the matching hmtUser value; the values sent later are read
	 * back from these views.
	 */
	private void initView() {
		mID=(TextView) findViewById(R.id.user_edit);
		mID.setText(MyApplication.instance.hmtUser.getUserid());

		mNickName = (EditText) findViewById(R.id.nick_edit);
		// The emoji filter and a 20-character limit both apply to typing and to the setText call
		// below.
		InputFilter[] filters = {
				EmojiFilters.getFilters(this),
				new InputFilter.LengthFilter(20) //限制字数为20字
		};
		mNickName.setFilters(filters);
		mNickName.setText(MyApplication.instance.hmtUser.getNickname());

		mSex = (TextView) findViewById(R.id.sex_edit);
		mSex.setText(MyApplication.instance.hmtUser.getSex());

		mDepartment = (TextView) findViewById(R.id.department_edit);
		mDepartment.setText(MyApplication.instance.hmtUser.getAreaName());
		mTel = (TextView) findViewById(R.id.tel_edit);
		mTel.setText(MyApplication.instance.hmtUser.getTelephone());
		mEmail = (TextView) findViewById(R.id.email_edit);
		mEmail.setText(MyApplication.instance.hmtUser.getEmail());

		mSignature = (EditText) findViewById(R.id.Remark_edit);
		mSignature.setText(MyApplication.instance.hmtUser.getRemark());

		mGetJobTime = (TextView) findViewById(R.id.get_job_time_edit);//入职时间
		mGetJobTime.setText(MyApplication.instance.hmtUser.getJoinday());

		mGetBirthday = (TextView) findViewById(R.id.out_job_time_edit);//出生年月
		mGetBirthday.setText(MyApplication.instance.hmtUser.getBirthday());

		mSexPopu = (RelativeLayout) findViewById(R.id.id_sex);
		job = (RelativeLayout) findViewById(R.id.id_get_job_time);//入职时间
		birthday = (RelativeLayout) findViewById(R.id.id_out_job_time);//出生年月
		mBelong=(TextView) findViewById(R.id.text_department);
		String position= MyApplication.instance.hmtUser.getPosition();
		// The birthday row is hidden, but mGetBirthday still holds the stored birthday, and
		// requestServer still sends it.
		birthday.setVisibility(View.GONE);
		mTemp = findViewById(R.id.line_9);
		mTemp.setVisibility(View.GONE);
		// Position "2" labels the group row as a department; any other value, including null,
		// labels it as a region.
		if ("2".equals(position)) {
			mBelong.setText("所属部门:");
		}else {
			mBelong.setText("所属地区:");
		}

		mComplete=(TextView) findViewById(R.id.top_iv_right);
		mBack=(LinearLayout) findViewById(R.id.ly_back);
	}

	/**
	 * Dispatches by view id; the birthday row and its text both open the same date wheel popup.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ly_back://关闭
				finish();
				break;
			case R.id.top_iv_right://提交数据
				requestServer();
				break;
			case R.id.id_sex://选择性别
				sexPopu();
				break;
			case R.id.id_out_job_time:
				popuWindowGetJobTime();
				break;
			case R.id.out_job_time_edit: // 选择出生年月弹出框
				popuWindowGetJobTime();
				break;
			default:
				break;
		}
	}

	private void requestServer() {
		// An empty nickname only shows a toast; nothing is stored, sent or closed.
		if(mNickName.getText().toString()!=null&&!"".equals(mNickName.getText().toString())){
			// Each value is set twice: on the new UserInfo that goes to the server, and on the
			// shared hmtUser, so the rest of the app sees the edit before any reply arrives.
			UserInfo userInfo=new UserInfo();
			userInfo.setUserid(mID.getText().toString());
			MyApplication.instance.hmtUser.setUserid(mID.getText().toString());
			userInfo.setNickname(mNickName.getText().toString());
			MyApplication.instance.hmtUser.setNickname(mNickName.getText().toString());

			//更新聊天数据库中的姓名
			DbManager dm = Dbutils.getInstance().getDM();
			// Selects the chat-database user whose name column equals the user id shown in mID.
			WhereBuilder b = WhereBuilder.b("name", "=", mID.getText().toString());
			try {
				CurrentUserInfo currentUser = dm.selector(CurrentUserInfo.class).where(b).findFirst();
				currentUser.setNickname(mNickName.getText().toString());
				dm.update(currentUser);
			} catch (DbException e) {
				e.printStackTrace();
			}

			// The head picture is not edited here; it comes from the launching intent's "headpic"
			// extra and is null if that extra is absent.
			String pic=getIntent().getStringExtra("headpic");
			userInfo.setHeadpic(pic);
			MyApplication.instance.hmtUser.setHeadpic(pic);

			userInfo.setSex(mSex.getText().toString());
			MyApplication.instance.hmtUser.setSex(mSex.getText().toString());

			userInfo.setTelephone(mTel.getText().toString());
			MyApplication.instance.hmtUser.setTelephone(mTel.getText().toString());

			userInfo.setEmail(mEmail.getText().toString());
			MyApplication.instance.hmtUser.setEmail(mEmail.getText().toString());

			userInfo.setBirthday(mGetBirthday.getText().toString());
			MyApplication.instance.hmtUser.setBirthday(mGetBirthday.getText().toString());

			userInfo.setRemark(mSignature.getText().toString());
			MyApplication.instance.hmtUser.setRemark(mSignature.getText().toString());

			// Bundles the client type, action and method names, the parameter type and value, and
			// the session ticket into one Call object.
			Call call = new Call(EnumClient.ANDRIOD, "userAction", "update", new Class[] { UserInfo.class }, new Object[] { userInfo }, MyApplication.instance.getTicketKey());
			Client.INSTANCE.writeObject(call, false);
			// Closes without waiting for a reply; the outcome is reported later through
			// changeSuccess or changeFailture.
			finish();
		}else {
			Toast.makeText(this, "亲，起个昵称呗、", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Posts the toast and finish to the UI thread, so a caller on a network thread can use it.
	 */
	public void changeSuccess(){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AccountManagement.this, "修改成功", Toast.LENGTH_SHORT).show();
				AccountManagement.this.finish();
			}
		});
	}
	/**
	 * Only shows a toast; the screen is left as it is.
	 */
	public void changeFailture(){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AccountManagement.this, "修改失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 选择性别的弹出框
	 */
	private void sexPopu() {
		final View view = LayoutInflater.from(this).inflate(R.layout.personal_info_sex_layout, null);
		final CheckBox CheckBox_male = (CheckBox) view.findViewById(R.id.male);
		final CheckBox CheckBox_female = (CheckBox) view.findViewById(R.id.female);
		// 判断哪个应该被选中
		String sex = mSex.getText().toString();
		// Any text other than "男", including empty text, preselects the female box.
		if ("男".equals(sex)) {
			CheckBox_male.setChecked(true);
		} else {
			CheckBox_female.setChecked(true);
		}
		// 男选中的状态
		CheckBox_male.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				CheckBox_male.setChecked(true);
				CheckBox_female.setChecked(false);

			}
		});
		// 女选中的状态
		CheckBox_female.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				CheckBox_female.setChecked(true);
				CheckBox_male.setChecked(false);
			}
		});
		Button submit = (Button) view.findViewById(R.id.submit);
		// 弹出框中提交的点击监听
		submit.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				boolean male = CheckBox_male.isChecked();
				boolean female = CheckBox_female.isChecked();
				// Because one box is always checked, submit always writes either "男" or "女" to
				// mSex.
				if (male) {
					mSex.setText("男");
				} else if (female) {
					mSex.setText("女");
				}
				popupWindow.dismiss();
			}
		});
		Button cancel = (Button) view.findViewById(R.id.cancel);
		// 弹出框中取消选择性别
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		// A focusable popup, so touches outside it and the back key go to the popup rather than
		// the activity.
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.relea_classify_bg_popuwindow));
		// Dims the activity to alpha 0.6 while the popup is open; the dismiss listener restores
		// 1.0 through the same params object.
		final WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.6f;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(params);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				params.alpha = 1.0f;
				getWindow().setAttributes(params);
			}
		});
		popupWindow.showAtLocation(mSex, Gravity.CENTER, 0, 0);
	}

	/**
	 * Parses the current date text, sets up year, month and day wheels around it, and writes the
	 * chosen date back to mGetBirthday when OK is tapped.
	 */
	private void popuWindowGetJobTime() {
		final View contentView = LayoutInflater.from(this).inflate(R.layout.birthday_layout, null);
		String currentBirthday = mGetBirthday.getText().toString();
		String currentYear = null, currentMonth = null, currentDay = null;
		// Expects at least three dash-separated parts. Only the month is normalised: "1990-03-07"
		// gives year "1990", month "3" and day "07".
		if (currentBirthday != null && !"".equals(currentBirthday)) {
			String[] timesplit = currentBirthday.split("-");
			currentYear = timesplit[0];
			currentMonth = Integer.parseInt(timesplit[1]) + "";
			currentDay = timesplit[2];
			currentBirthday = currentYear + "-" + currentMonth + "-" + currentDay;
		}
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		/** 存储 年 月 日 */
		final WheelView month = (WheelView) contentView.findViewById(R.id.month);
		final WheelView year = (WheelView) contentView.findViewById(R.id.year);
		final WheelView day = (WheelView) contentView.findViewById(R.id.day);
		TextView tv = (TextView) contentView.findViewById(R.id.tv_ok);

		tv.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View view) {
				Calendar c = Calendar.getInstance();
				// The year is the wheel's centre year shifted by the wheel index minus 100, so
				// index 95 gives five years before that year.
				String years = mWheelYear + (year.getCurrentItem() - 100) + "";
				// Wheel indexes are zero-based, so index 2 gives "3"; the result is not
				// zero-padded, for example "1990-3-7".
				String months = (month.getCurrentItem() + 1) + "";
				String days = (day.getCurrentItem() + 1) + "";
				mGetBirthday.setText(years + "-" + months + "-" + days);
				popupWindow.dismiss();
			}
		});
		// With no stored date, the month wheel starts at index 0, which is January.
		int curMonth = 0;
		if (currentMonth != null && !"".equals(currentMonth)) {
			curMonth = Integer.parseInt(currentMonth) - 1;
		}
		String month_date[] = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12" };
		month.setViewAdapter(new DateArrayAdapter(this, month_date, curMonth));
		month.setCurrentItem(curMonth);
		/** 月滑动中的监听 */
		final OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}
			public void onScrollingFinished(WheelView wheel) {
				updateDays(year, month, day);
			}
		};
		month.addScrollingListener(scrollListener);
		// 2016 is the centre year when no date is stored.
		int curYear = 2016;
		if (currentYear != null && !"".equals(currentYear)) {
			curYear = Integer.parseInt(currentYear);
		}
		// The year wheel covers curYear-100 to curYear+100, 201 entries with curYear at index 100;
		// for 1990 that is 1890 to 2090.
		mWheelYear = curYear;
		year.setViewAdapter(new DateNumericAdapter(this, curYear - 100, curYear + 100));
		year.setCurrentItem(100);
		/** 年滑动中的监听 */
		year.addScrollingListener(scrollListener);
		/** 初始化时显示的数据 */
		updateDays(year, month, day);
		c.get(Calendar.DAY_OF_MONTH);
		// The stored day becomes a zero-based index: "07" parses to 7 and selects index 6.
		if (currentDay != null && !"".equals(currentDay)) {
			day.setCurrentItem(Integer.parseInt(currentDay) - 1);
		} else {
			day.setCurrentItem(0);
		}
		popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.relea_classify_bg_popuwindow));
		final WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.6f;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(params);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				params.alpha = 1.0f;
				getWindow().setAttributes(params);
			}
		});
		// The date popup opens at the bottom of the window, while the sex popup opens centred.
		popupWindow.showAtLocation(mGetJobTime, Gravity.BOTTOM, 0, 0);
	}
	/**
	 * 初始化时显示的数据（空实现）
	 */
	private void setInitDate(WheelView year, WheelView month, WheelView day) {
	}
	/**
	 * Draws each number in 16dip sans-serif dark grey text, in a row 40dp tall; currentItem
	 * records the last index whose view was requested.
	 */
	private class DateNumericAdapter extends NumericWheelAdapter {
		int currentItem;
		public DateNumericAdapter(Context context, int minValue, int maxValue) {
			super(context, minValue, maxValue);
		}
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
			view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			view.setTextColor(Color.parseColor("#404040"));
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,dip2px(context, 40));
			view.setLayoutParams(linearParams);
		}

		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	/**
	 * Gives string items the same look as DateNumericAdapter; the current argument is not stored.
	 */
	private class DateArrayAdapter extends ArrayWheelAdapter<String> {
		public DateArrayAdapter(Context context, String[] items, int current) {
			super(context, items);
		}
		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
			view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			view.setTextColor(Color.parseColor("#404040"));
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,dip2px(context, 40));
			view.setLayoutParams(linearParams);
		}
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}
	}
	/**
	 * 根据当前的 年 月，调整日的控件
	 */
	private void updateDays(WheelView year, WheelView month, WheelView day) {
		Calendar calendar = Calendar.getInstance();
		// Same mapping as the OK handler: index 100 is the wheel's centre year, and each step
		// away moves one year.
		int year_num = year.getCurrentItem()-100+mWheelYear;// 通过选择的页数其联calendar中的年然后算出
		// 获取月份，0-11对应1-12个月
		int month_num = month.getCurrentItem();
		// （Android的Calendar中月份以0-11表示1-12月）
		month_num = month_num + 1;
		int maxDays;
		// Uses the Gregorian leap rule: 2024 and 2000 get 29 days in February, while 1900 and 2023
		// get 28.
		if (month_num == 2) {
			if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0) {// 计算是否为闰年
				maxDays = 29;
			} else {
				maxDays = 28;
			}
		} else if (month_num == 4 || month_num == 6 || month_num == 9 || month_num == 11) {
			maxDays = 30;
		} else {
			maxDays = 31;
		}
		// Keeps the previously chosen day, clamped to the new month length. For example, index 30
		// (the 31st) moved to February 2023 becomes index 27 (the 28th).
		int curItem = day.getCurrentItem();// 年月滑动时日做出相应变化保持上一次的日期显示，以免其变成第一页
		// 为适配器设置日
		day.setViewAdapter(new DateNumericAdapter(this, 1, maxDays));
		int m_CurrentDay = Math.min(curItem, maxDays - 1);
		day.setCurrentItem(m_CurrentDay, true);
	}
	/**
	 * Converts dp to whole pixels using screen density, rounding half up: 40dp at density 1.5
	 * gives 60.5, truncated to 60. With a null context, the dp value is used unchanged.
	 */
	private int dip2px(Context context, float dpValue) {
		int size;
		if (context == null) {
			size = (int) dpValue;
		} else {
			final float scale = context.getResources().getDisplayMetrics().density;
			size = (int) (dpValue * scale + 0.5f);
		}
		return size;
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only if no newer instance has already replaced it.
		if (mActivity == this) {
			mActivity = null;
		}
		super.onDestroy();
	}
}
