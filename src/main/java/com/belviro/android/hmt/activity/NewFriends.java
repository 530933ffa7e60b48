/*
 * Lists the friend requests stored in the local database for the logged-in user, with requests
 * still awaiting a decision placed above the rest. getDataFromDatabase filters rows by the current
 * user id and sorts them by date, newest first. The inner adapter splits those rows into a pending
 * group and an "other" group, then binds each row's name, picture and status label. onResume and
 * the public disposeStatus rerun the same query, pass the result to sortAndReset and notify the
 * list. Tapping a pending row opens AddFriendActivity in verification mode for that request's
 * friend name.
 */
package com.belviro.android.hmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.entity.AddFriendMessageEntity;
import com.belviro.android.hmt.util.ImageUtils;
import com.belviro.beidou.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class NewFriends extends BaseActivity {
	private ListView mNewFriends;
	// 存储好友信息的list
	private List<AddFriendMessageEntity> mFriends;
	private LinearLayout newFriendsTopBack;
	private TextView topTextBack;
	private TextView topMidText;
	private ImageView rightAction;
	/**
	 * Static handle to the live screen so other code can call disposeStatus on it; set in onCreate
	 * and cleared in onDestroy.
	 */
	public static NewFriends newFriends;
	private adapter myAdapter;
	private DbManager dbManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_friends);
		mNewFriends = (ListView) findViewById(R.id.id_new_friends);
		newFriendsTopBack = (LinearLayout) findViewById(R.id.ly_back);
		newFriendsTopBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		topTextBack = (TextView) findViewById(R.id.tv_back);
		topTextBack.setText("返回");
		topMidText = (TextView) findViewById(R.id.top_tv);
		topMidText.setText("新朋友");
		rightAction = (ImageView) findViewById(R.id.top_iv_right);
		rightAction.setVisibility(View.GONE);
		dbManager = Dbutils.getInstance().getDM();
		mFriends = new ArrayList<AddFriendMessageEntity>();
		newFriends = this;
		mFriends = getDataFromDatabase();
		myAdapter = new adapter(mFriends);
		mNewFriends.setAdapter(myAdapter);
	}

	class ViewHolder {
		public String imgUrl;
		public TextView contactname;
		public TextView addMessage;
		public ImageView imageHead;
		public TextView yesOrNo;
	}
	
	/**
	 * Returns the matching rows, or null when the query throws DbException; orderBy("date", true)
	 * sorts descending. Callers hand the result straight to the adapter, whose constructor and
	 * sortAndReset both leave the shown list empty on null.
	 */
	private List<AddFriendMessageEntity> getDataFromDatabase(){
		//查询数据库
		List<AddFriendMessageEntity> newFriend = null;
		try {
			newFriend = dbManager.selector(AddFriendMessageEntity.class).where("userId","=", MyApplication.instance.hmtUser.getUserid()).orderBy("date",true).findAll();
			
		} catch (DbException e) {
			e.printStackTrace();
		}
		return newFriend;
	}

	/**
	 * The list shown on screen is parentList; treatment and otherData are scratch groups rebuilt
	 * on every sortAndReset.
	 */
	class adapter extends BaseAdapter {
		List<AddFriendMessageEntity> treatment = new ArrayList<>();
		List<AddFriendMessageEntity> otherData = new ArrayList<>();
		List<AddFriendMessageEntity> parentList = new ArrayList<>();
		List<AddFriendMessageEntity> myFriends = new ArrayList<>();

		public adapter(List<AddFriendMessageEntity> myFriends) {
			super();
			this.myFriends = myFriends;
			if (myFriends != null) {
				sortAndReset(myFriends);
			}
		}

		/**
		 * Rebuilds parentList as all pending requests followed by all others, keeping the incoming
		 * date order inside each group. Example: input [A pending, B agree, C pending, D refuse]
		 * gives [A, C, B, D]. The three lists are cleared first so repeated calls on resume do not
		 * stack duplicate rows.
		 */
		public void sortAndReset(List<AddFriendMessageEntity> myFriends) {
			parentList.clear();
			treatment.clear();
			otherData.clear();
			if (myFriends == null) {
				return;
			}
			for (int i = 0; i < myFriends.size(); i++) {
				String status = myFriends.get(i).getDisposeStatus();
				if ("wait_for_dispose".equals(status)) {
					treatment.add(myFriends.get(i));
				} else {
					otherData.add(myFriends.get(i));
				}
			}
			parentList.addAll(treatment);
			parentList.addAll(otherData);
		}

		@Override
		public int getCount() {
			return parentList.size();
		}

		@Override
		public Object getItem(int position) {
			return parentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the row position, so it changes when a reload reorders the rows.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final AddFriendMessageEntity newFriend = parentList.get(position);
			ViewHolder viewHolder;
			// Rows are recycled: a view is inflated and its child views cached in a ViewHolder tag
			// only the first time; a reused view gets its holder back from the tag, and the fields
			// below are overwritten for the new row.
			if (convertView == null) {
				convertView = LayoutInflater.from(NewFriends.this).inflate(R.layout.new_friends_layout, null);
				viewHolder = new ViewHolder();
				viewHolder.contactname = (TextView) convertView.findViewById(R.id.contactname);
				viewHolder.addMessage = (TextView) convertView.findViewById(R.id.add_message);
				viewHolder.imageHead = (ImageView) convertView.findViewById(R.id.contactImage);
				viewHolder.yesOrNo = (TextView) convertView.findViewById(R.id.yes_or_no);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.contactname.setText(newFriend.getNickName());
			final String userNick = newFriend.getFriendName();
			viewHolder.addMessage.setText("请求添加好友");
			
			// The stored picture path is appended to LOGIN_HOST to form the full image address;
			// the online flag passed is always true here.
			String imgUrl = MyApplication.LOGIN_HOST + newFriend.getPicUrl();
			Boolean online = true;
			ImageUtils.imgStataSet(viewHolder.imageHead, imgUrl, online);
			
			final String dispose = newFriend.getDisposeStatus();
			// Status strings other than agree, refuse and wait_for_dispose show an empty label.
			if ("agree".equals(dispose)) {
				viewHolder.yesOrNo.setText("已同意");
				viewHolder.yesOrNo.setTextColor(getResources().getColor(R.color.release_text_color));
			} else if ("refuse".equals(dispose)) {
				viewHolder.yesOrNo.setText("已拒绝");
				viewHolder.yesOrNo.setTextColor(getResources().getColor(R.color.release_text_color));
			} else if ("wait_for_dispose".equals(dispose)) {
				viewHolder.yesOrNo.setText("待处理");
				viewHolder.yesOrNo.setTextColor(getResources().getColor(R.color.send_msg));
			} else {
				viewHolder.yesOrNo.setText("");
			}
			// The listener is replaced on every bind because the view may be recycled from another
			// row. It captures this row's status and friend name, and clicks on rows that are not
			// pending do nothing.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if ("wait_for_dispose".equals(dispose)) {
						Intent intent = new Intent(NewFriends.this, AddFriendActivity.class);
						intent.putExtra("pageType", "verfication");
						intent.putExtra("user", userNick);
						startActivity(intent);
					}
				}
			});
			return convertView;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		disposeStatus();
	}

	@Override
	protected void onDestroy() {
		// Clears the static handle only if it still points here, so destroying an older instance
		// does not drop a newer one.
		if (newFriends == this) {
			newFriends = null;
		}
		super.onDestroy();
	}

	/**
	 * Posts the reload to the UI thread so it can be called from a background thread through the
	 * static handle. The adapter is created if it does not exist yet; otherwise its lists are
	 * rebuilt and the ListView is notified.
	 */
	public void disposeStatus() {
		runOnUiThread(new Runnable() {
			public void run() {
				mFriends = getDataFromDatabase();
				if(myAdapter == null){
					myAdapter = new adapter(mFriends);
					mNewFriends.setAdapter(myAdapter);
				}else{
					myAdapter.sortAndReset(mFriends);
					myAdapter.notifyDataSetChanged();
				}
			}
		});
	}
}
