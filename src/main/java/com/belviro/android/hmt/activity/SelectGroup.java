/*
 * Lets the user pick one friend group from a list fetched from the server, and hands the choice
 * back to the calling screen as an activity result. onCreate sends the request through getGroup.
 * getGroupFromServer is the entry point for the returned list: it swaps that list into a fresh
 * adapter on the UI thread. Tapping a row marks it, stores the group and finishes with result -1,
 * which is RESULT_OK. The back control returns the same extra only if a group was already chosen.
 */
package com.belviro.android.hmt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.beidou.R;
import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.FriendGroup;
import com.belviro.tools.Client;

import java.util.ArrayList;
import java.util.List;

public class SelectGroup extends BaseActivity{
	private LinearLayout mBack;
	/**
	 * Last group the user tapped. It stays null until a row is clicked, and the back handler uses
	 * that to decide whether to return a result.
	 */
	private FriendGroup friendGroupEntity=null;
	private List<FriendGroup> mSelectGroup;
	private ListView selectGroupListView;
	
	/**
	 * Static access to the most recently created instance; it is not cleared here.
	 */
	public static SelectGroup mActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_group);
		mActivity = this;
					
		// Only sends the request; the list stays empty until getGroupFromServer runs.
		getGroup();
		mBack=(LinearLayout) findViewById(R.id.select_friend_group_back);
		selectGroupListView=(ListView) findViewById(R.id.select_group);
		// Empty placeholder until the server list replaces it in getGroupFromServer.
		mSelectGroup = new ArrayList<FriendGroup>();
		
		selectGroupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Tick image of the previously clicked row, hidden on the next click so that only one
			// row shows as selected.
			ImageView olImageView;
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				
				if(olImageView!=null){
					olImageView.setVisibility(View.GONE);
				}				
				olImageView=(ImageView) view.findViewById(R.id.selected_pic);
				olImageView.setVisibility(View.VISIBLE);
				friendGroupEntity=(FriendGroup) parent.getAdapter().getItem(position);
				
				Intent intent1 = new Intent();
				intent1.putExtra("friendGroupEntity", friendGroupEntity);
				// -1 is Activity.RESULT_OK; the caller reads the chosen group from the
				// "friendGroupEntity" extra.
				setResult(-1, intent1);
				finish();
			}
			
		});
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no selection, the activity finishes without setting a result, so the caller
				// receives RESULT_CANCELED.
				if(friendGroupEntity==null){
					finish();
				}else{
					Intent intent1 = new Intent();
					intent1.putExtra("friendGroupEntity", friendGroupEntity);
					setResult(-1, intent1);
					finish();
				}		
				
			}
		});
		
	}
	
	
	
	public void getGroup(){
		// Builds a remote call to serverGet on friendGroupAction with no arguments, tagged with
		// the current ticket key, and hands it to Client.INSTANCE for writing; nothing is returned
		// here.
		Call call=new Call(EnumClient.ANDRIOD,"friendGroupAction","serverGet",new Class<?>[]{},new Object[]{}, MyApplication.instance.getTicketKey());
		Client.INSTANCE.writeObject(call,false);
	}
	
	// 服务器返回的好友分组，在UI线程中显示到列表
	public List<FriendGroup> getGroupFromServer(final List<FriendGroup> mGroup){
	        	// Adapters must be set on the UI thread. The incoming list reference is stored as
	        	// given, not copied.
	        	runOnUiThread(new Runnable() {

					@Override
					public void run() {
		        		mSelectGroup=mGroup;
		        		selectGroupListView.setAdapter(new selectGroupAdapter(mSelectGroup, SelectGroup.this));
					}
				});
	        	// When called off the UI thread, the runnable has usually not run yet. This then
	        	// returns the previous list (the empty placeholder on first load) rather than
	        	// mGroup.
	        	return mSelectGroup;
	    }
	
	
	/**
	 * One row per group, showing its name. getItem returns the FriendGroup itself, which the click
	 * handler casts back, and the item id is just the position.
	 */
	class selectGroupAdapter extends BaseAdapter{
		List<FriendGroup> mAdapterGroup;
		Context mContext;
		public selectGroupAdapter(List<FriendGroup>mSelectGroup,Context context){
			this.mAdapterGroup=mSelectGroup;
			this.mContext=context;
		}
		@Override
		public int getCount() {
			return mAdapterGroup.size();
		}

		@Override
		public Object getItem(int position) {
			return mAdapterGroup.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHold viewHold;
			// Only new rows are inflated and have their views looked up; recycled rows reuse the
			// ViewHold stored in their tag.
			if (convertView == null) {
				convertView=LayoutInflater.from(mContext).inflate(R.layout.get_group_item, null);
				viewHold = new ViewHold();
				viewHold.groupName = (TextView) convertView
						.findViewById(R.id.select_group_name);
				viewHold.Jurisdiction=(ImageView) convertView.findViewById(R.id.selected_pic);
				convertView.setTag(viewHold);
			} else {
				viewHold = (ViewHold) convertView.getTag();
			}
			viewHold.groupName.setText(mAdapterGroup.get(position).getName());
			
			return convertView;
		}
		
	}
	class ViewHold {
		TextView groupName;
		ImageView Jurisdiction;
	}

}
