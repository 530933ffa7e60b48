/*
 * Shows one rescue-message entry with an unread marker and the time of the last message, both read
 * back from shared preferences each time the view is built. notify2Change handles a newly arrived
 * message: it shows the marker and stores the time, so a rebuilt view shows the same state.
 * Tapping the entry clears the stored flag and asks the host activity to switch to its message
 * list.
 */
package com.belviro.android.beidou.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.belviro.android.beidou.activity.InformationActivity;
import com.belviro.android.beidou.util.SharedPreferencesTool;
import com.belviro.beidou.R;

public class TotalMsgFragment extends BaseFragment implements
		View.OnClickListener {
	@Bind(R.id.iv_nolook)
	ImageView mIvNolook;
	@Bind(R.id.rl_rescuemsg)
	RelativeLayout mRlRescuemsg;
	@Bind(R.id.tv_time)
	TextView mTvTime;
	
	@Override
	protected int setLayout() {
		return R.layout.fragment_totalmsg;
	}

	@Override
	public void initview() {
		
		// The key "havaRescueMsg" is also written in onClick, so both spellings must stay
		// identical.
		boolean hasRescueMsg = SharedPreferencesTool.getBoolean(activity, "havaRescueMsg",false);
		
		if (hasRescueMsg) {
			mIvNolook.setVisibility(View.VISIBLE);
		}else{
			mIvNolook.setVisibility(View.GONE);
		}
		String time = SharedPreferencesTool.getString(activity, "lastmsgtime", "");
		mTvTime.setText(time);
		mRlRescuemsg.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_rescuemsg:
			SharedPreferencesTool.saveBoolean(activity, "havaRescueMsg", false);
			mIvNolook.setVisibility(View.GONE);
			((InformationActivity) activity).changetoMsgList();
			break;

		default:
			break;
		}
	}

	public void notify2Change(Object msg) {
		mIvNolook.setVisibility(View.VISIBLE);
		// The cast throws ClassCastException unless msg is a String.
		mTvTime.setText((String) msg);
		SharedPreferencesTool.saveString(activity, "lastmsgtime", (String)msg);
	}
}
