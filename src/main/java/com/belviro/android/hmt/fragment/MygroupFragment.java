/*
 * Lists the current user's custom groups in three sections (created, managed and joined), each led
 * by a title row showing its count. initViews builds the view once, and initData1 then fills the
 * sections from this user's local database rows. It also sends a getGroup request to the server
 * and makes item clicks open GroupChatActivity. setView rebuilds the flat row list on the UI
 * thread from the three section lists; createSucess, joinGroup and refreshMygroup all redraw
 * through it. A static reference lets other code call these methods.
 */
package com.belviro.android.hmt.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.CreateGroupActivity;
import com.belviro.android.hmt.activity.GroupChatActivity;
import com.belviro.android.hmt.activity.GroupNotice;
import com.belviro.android.hmt.activity.SearchGroupActivity;
import com.belviro.android.hmt.base.BaseFragment;
import com.belviro.android.hmt.entity.CustomGroupEntivity;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.GroupMessageEntity;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.util.MyImageUtils;
import com.belviro.beidou.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

public class MygroupFragment extends BaseFragment implements View.OnClickListener {

	private LinearLayout lyCreateGroup;
	private ListView listView;
	private LinearLayout lyGroupNotify;
	private LinearLayout lyGroupSearch;
	private DbManager dm;
	private MyImageUtils myImageUtils;
	private GroupAdapter groupAdapter;
	private static int i=0;
	/**
	 * Flat rows that the adapter reads: GroupOfType title rows placed before the entries of each
	 * non-empty section.
	 */
	private List<CustomGroupEntivity> list;
	/**
	 * Per-section sources for the flat list; setView replaces these with whatever lists it is
	 * given.
	 */
	private List<CustomGroupEntivity> listCreate;
	private List<CustomGroupEntivity> listManage;
	private List<CustomGroupEntivity> listJoin;


	/**
	 * Static handle to the most recent instance, set on every initViews call.
	 */
	public static MygroupFragment mygroupFragment;
	private View view;


	@Override
	public View initViews() {
		mygroupFragment = MygroupFragment.this;
		// Cached view: later calls reuse it and skip the database read, the server request and the
		// listener setup.
		if (view != null) {
			return view;
		}
		list = new ArrayList<>();
		listCreate = new ArrayList<>();
		listManage = new ArrayList<>();
		listJoin = new ArrayList<>();
		dm = Dbutils.getInstance().getDM();
		myImageUtils = new MyImageUtils();
		view = View.inflate(mActivity,
				R.layout.fragement_group_mine, null);

		listView = (ListView) view.findViewById(R.id.lv_group);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		lyCreateGroup = (LinearLayout) view.findViewById(R.id.ly_create_group);
		lyGroupNotify = (LinearLayout) view.findViewById(R.id.ly_group_notify);
		lyGroupSearch = (LinearLayout) view.findViewById(R.id.ly_group_search);
		// Must run after the three layouts above are found, since it attaches click listeners to
		// them first.
		initData1();
		return view;
	}

	public void initData1() {
		lyCreateGroup.setOnClickListener(this);
		lyGroupSearch.setOnClickListener(this);
		lyGroupNotify.setOnClickListener(this);
		try {
			// Each query selects the rows stored for the logged-in user with one userLimits value:
			// "create", "manager" or "join".
			WhereBuilder bilder1 = WhereBuilder.b("userName", "=",
					MyApplication.instance.hmtUser.getUserid()).and("userLimits", "=", "create");
			WhereBuilder bilder2 = WhereBuilder.b("userName", "=",
					MyApplication.instance.hmtUser.getUserid()).and("userLimits", "=", "manager");
			WhereBuilder bilder3 = WhereBuilder.b("userName", "=",
					MyApplication.instance.hmtUser.getUserid()).and("userLimits", "=", "join");
			// Results are appended into the empty section lists created in initViews.
			List<CustomGroupEntivity> list1 = dm.selector(CustomGroupEntivity.class).where(bilder1).findAll();
			List<CustomGroupEntivity> list2 = dm.selector(CustomGroupEntivity.class).where(bilder2).findAll();
			List<CustomGroupEntivity> list3 = dm.selector(CustomGroupEntivity.class).where(bilder3).findAll();
			if(list1
					!=null){
				listCreate.addAll(list1);
			}
			if(list1 !=null){
				listManage.addAll(list2);
			}
			if(list1
					!=null){
				listJoin.addAll(list3);
			}
			// A database failure skips drawing, but the server request and the item click listener
			// below are still set up.
			setView(listCreate,listManage,listJoin);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sends the getGroup request through CallUtils; no reply is read in this method.
		getDataFromServer();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int pos,
									long arg3) {
				// Title rows share the list with groups, so a click on a GroupOfType does nothing.
				Object item = parent.getAdapter().getItem(pos);
				if(item instanceof GroupOfType){
					return;
				}
				CustomGroupEntivity customGroupEntivity = (CustomGroupEntivity) parent.getAdapter().getItem(pos);
				try {
					// Re-reads this user's stored row for the group to get its current permission
					// level, rather than using the in-memory entry.
					WhereBuilder builder = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("groupId","=",customGroupEntivity.getGroupId());
					CustomGroupEntivity groupEntivities = dm.selector(CustomGroupEntivity.class).where(builder).findFirst();
					String userLimits=null;
					if(groupEntivities!=null){
						userLimits = groupEntivities.getUserLimits();
					}else {
						Toast.makeText(mActivity, customGroupEntivity.getGroupId()+"空了", Toast.LENGTH_SHORT).show();
					}
					// Extras passed to the chat screen: the permission level, the group type name,
					// and the group's name, id and picture URL.
					Intent intent = new Intent(mActivity,
							GroupChatActivity.class);
					intent.putExtra("userLimits",userLimits);
					intent.putExtra("groupType", EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name());
					intent.putExtra("groupName",customGroupEntivity.getGroupName());
					intent.putExtra("groupId", customGroupEntivity.getGroupId());
					intent.putExtra("groupPic", customGroupEntivity.getPicURL());
					startActivity(intent);
					// After the chat opens, this group's stored message summary, if there is one,
					// is reported to MessageFragment when that exists; its count is then reset to
					// 0 and saved.
					GroupMessageEntity groupMessageEntity = dm.selector(GroupMessageEntity.class).where("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("groupId", "=", customGroupEntivity.getGroupId()).findFirst();
					if(groupMessageEntity!=null){
						if(MessageFragment.instance!=null){
							MessageFragment.instance.updateMessageIfJoinChat(groupMessageEntity);
						}
						groupMessageEntity.setCount(0);
						dm.saveOrUpdate(groupMessageEntity);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	private void getDataFromServer() {
		CallUtils.sendClient("CustomGroupAction", "getGroup",
				new Class[] {}, new Object[] {}, mActivity);
	}


	public void setView(final List<CustomGroupEntivity> list1, final List<CustomGroupEntivity> list2, final List<CustomGroupEntivity> list3) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Lists are kept as given, not copied, so later additions from createSucess and
				// joinGroup go into these same objects.
				listCreate = list1;
				listManage = list2;
				listJoin=list3;
				// A new flat list is built on each call, and an empty section gets no title row.
				// Example: 2 created, 0 managed and 1 joined give 5 rows: a title with count 2,
				// two groups, a title with count 1, and one group.
				list = new ArrayList<>();
				if(list1.size()>0){
					list.add(new GroupOfType("我创建的群("+list1.size()+")"));
					list.addAll(list1);
				}
				if(list2.size()>0){
					list.add(new GroupOfType("我管理的群("+list2.size()+")"));
					list.addAll(list2);
				}
				if(list3.size()>0){
					list.add(new GroupOfType("我加入的群("+list3.size()+")"));
					list.addAll(list3);
				}
				// The adapter reads the list field on every call, so notifying it is enough after
				// the field is replaced.
				if (groupAdapter != null) {
					groupAdapter.notifyDataSetChanged();
				} else {
					groupAdapter = new GroupAdapter();
					listView.setAdapter(groupAdapter);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ly_create_group:
                Intent intent = new Intent(mActivity,CreateGroupActivity.class);
                startActivity(intent);
                break;
            case R.id.ly_group_notify:
				Intent notice = new Intent(mActivity,GroupNotice.class);
				startActivity(notice);
				break;
            case R.id.ly_group_search:
                Intent intent1 = new Intent(mActivity,SearchGroupActivity.class);
                startActivity(intent1);
                break;

            default:

		}
	}
	// 列表中分类标题行
	public class GroupOfType extends CustomGroupEntivity{
		/**
		 * Section heading text; this constructor sets only the title, so title rows are skipped
		 * wherever group data is read, as in the click handler and getView.
		 */
		public String typeTitle;
		public GroupOfType(String typeTitle){
			this.typeTitle = typeTitle;
		}
	}

	/**
	 * Renders the flat list. getItemId returns 0 for every row, and each getView call inflates a
	 * fresh layout instead of reusing convertView, so title and group rows never share views.
	 */
	class GroupAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Title rows use the group item layout with the date hidden and the classify text
			// showing the section title and count.
			if(list.get(position) instanceof GroupOfType){
				convertView = View.inflate(mActivity,
						R.layout.hmt_bill_group_item, null);
				TextView tvDate = (TextView) convertView.findViewById(R.id.tv_date);
				TextView tvGroupClassfy = (TextView) convertView.findViewById(R.id.tv_group_classfy);
				tvDate.setVisibility(View.GONE);
				tvGroupClassfy.setVisibility(View.VISIBLE);
				tvGroupClassfy.setText(((GroupOfType)list.get(position)).typeTitle);
			}else{
				convertView = View.inflate(mActivity,
						R.layout.hmt_mygroup_item, null);
				TextView groupName = (TextView) convertView.findViewById(R.id.tv_markName);
				ImageView ivGroup = (ImageView) convertView.findViewById(R.id.iv_head);
				Button bt_dispose = (Button) convertView.findViewById(R.id.bt_dispose);
				TextView tvGroupId = (TextView) convertView.findViewById(R.id.tv_groupId);
				bt_dispose.setVisibility(View.GONE);
				tvGroupId.setVisibility(View.VISIBLE);
				// The image URL is the application host prefix followed by the stored picture
				// path.
				myImageUtils.bind(ivGroup, MyApplication.HMT_HOST+list.get(position).getPicURL(),true);
				groupName.setText(list.get(position).getGroupName());
				tvGroupId.setText("(群号:"+list.get(position).getGroupId()+")");
			}
			return convertView;
		}

	}

	/**
	 * Adds to the created section in memory only and then redraws; nothing is written to the
	 * database here.
	 */
	public void createSucess(CustomGroupEntivity customGroupEntivity) {
		listCreate.add(customGroupEntivity);
		setView(listCreate,listManage,listJoin);
	}

	public void joinGroup(CustomGroupEntivity customGroupEntivity) {
		listJoin.add(customGroupEntivity);
		setView(listCreate,listManage,listJoin);
	}

	/**
	 * Reloads all three sections from the database into new lists, unlike initData1, which appends
	 * to the existing ones, so repeated calls do not duplicate rows.
	 */
	public void refreshMygroup() {
		try {
			WhereBuilder bilder1 = WhereBuilder.b("userName", "=",
					MyApplication.instance.hmtUser.getUserid()).and("userLimits", "=", "create");
			WhereBuilder bilder2 = WhereBuilder.b("userName", "=",
					MyApplication.instance.hmtUser.getUserid()).and("userLimits", "=", "manager");
			WhereBuilder bilder3 = WhereBuilder.b("userName", "=",
					MyApplication.instance.hmtUser.getUserid()).and("userLimits", "=", "join");
			List<CustomGroupEntivity> list1 = dm.selector(CustomGroupEntivity.class).where(bilder1).findAll();
			List<CustomGroupEntivity> list2 = dm.selector(CustomGroupEntivity.class).where(bilder2).findAll();
			List<CustomGroupEntivity> list3 = dm.selector(CustomGroupEntivity.class).where(bilder3).findAll();
			if(list1
					!=null){
				listCreate = new ArrayList<>();
				listCreate.addAll(list1);
			}
			if(list1 !=null){
				listManage = new ArrayList<>();
				listManage.addAll(list2);
			}
			if(list1
					!=null){
				listJoin = new ArrayList<>();
				listJoin.addAll(list3);
			}
			setView(listCreate,listManage,listJoin);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
