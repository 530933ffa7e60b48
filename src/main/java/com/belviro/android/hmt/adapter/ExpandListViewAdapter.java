package com.belviro.android.hmt.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.activity.AddFriendActivity;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.util.ImageUtils;
import com.belviro.beidou.R;
import com.belviro.hmt.domain.Friend;
import com.belviro.hmt.domain.FriendGroup;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.hmt.vo.FriendVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人页：好友按好友分组列出，组头显示“在线数/人数”，组内在线的排前面，离线的头像为灰色。
 * 点好友进入私聊；“手机联系人”组（id 112233）里是通讯录匹配到的用户，点加号加为好友。
 */
public class ExpandListViewAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener {

	/**
	 * ContactPersonFragment 里手机联系人分组的 id
	 */
	private static final int PHONE_CONTACTS_GROUP = 112233;

	private Activity activity;
	private List<FriendGroup> groups;
	private List<List<FriendVo>> children = new ArrayList<List<FriendVo>>();

	public ExpandListViewAdapter(Activity activity, List<FriendGroup> groups, List<FriendVo> friends, ExpandableListView listView) {
		this.activity = activity;
		initData(groups, friends);
		listView.setOnChildClickListener(this);
	}

	/**
	 * 按分组整理好友，组内在线的在前
	 */
	public void initData(List<FriendGroup> groups, List<FriendVo> friends) {
		this.groups = groups;
		children.clear();
		for (FriendGroup group : groups) {
			List<FriendVo> online = new ArrayList<FriendVo>();
			List<FriendVo> offline = new ArrayList<FriendVo>();
			for (FriendVo friendVo : friends) {
				if (group.getId() != null && group.getId().equals(friendVo.getFriend().getGroupid())) {
					if (isOnline(friendVo)) {
						online.add(friendVo);
					} else {
						offline.add(friendVo);
					}
				}
			}
			online.addAll(offline);
			children.add(online);
		}
	}

	private static boolean isOnline(FriendVo friendVo) {
		return friendVo.getFriendInfo() != null && friendVo.getFriendInfo().isOnline();
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.layout_group, null);
		}
		((TextView) convertView.findViewById(R.id.group_tv)).setText(groups.get(groupPosition).getName());
		int online = 0;
		for (FriendVo friendVo : children.get(groupPosition)) {
			if (isOnline(friendVo)) {
				online++;
			}
		}
		((TextView) convertView.findViewById(R.id.id_count)).setText(online + "/" + getChildrenCount(groupPosition));
		((ImageView) convertView.findViewById(R.id.arrow)).setImageResource(isExpanded ? R.mipmap.expand_down : R.mipmap.expand_right);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.friends_item_layout, null);
		}
		final FriendVo friendVo = children.get(groupPosition).get(childPosition);
		((TextView) convertView.findViewById(R.id.colleague_name)).setText(getName(friendVo));
		UserInfo userInfo = friendVo.getFriendInfo() == null ? null : friendVo.getFriendInfo().getUserInfo();
		ImageUtils.imgStataSet((ImageView) convertView.findViewById(R.id.contactImage),
				userInfo == null ? null : MyApplication.LOGIN_HOST + userInfo.getHeadpic(), isOnline(friendVo));
		ImageView addFriend = (ImageView) convertView.findViewById(R.id.hm_add_friend);
		if (isPhoneContact(friendVo)) {
			addFriend.setVisibility(View.VISIBLE);
			addFriend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, AddFriendActivity.class);
					intent.putExtra("user", friendVo.getFriend().getFriendname());
					activity.startActivity(intent);
				}
			});
		} else {
			addFriend.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 有备注名用备注名，否则昵称，再否则账号
	 */
	private static String getName(FriendVo friendVo) {
		Friend friend = friendVo.getFriend();
		if (friend.getMarkname() != null && !"".equals(friend.getMarkname().trim())) {
			return friend.getMarkname();
		}
		UserInfo userInfo = friendVo.getFriendInfo() == null ? null : friendVo.getFriendInfo().getUserInfo();
		if (userInfo != null && userInfo.getNickname() != null) {
			return userInfo.getNickname();
		}
		return friend.getFriendname();
	}

	private static boolean isPhoneContact(FriendVo friendVo) {
		return friendVo.getFriend().getGroupid() != null && friendVo.getFriend().getGroupid() == PHONE_CONTACTS_GROUP;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		FriendVo friendVo = children.get(groupPosition).get(childPosition);
		if (isPhoneContact(friendVo)) {
			return false;
		}
		UserInfo userInfo = friendVo.getFriendInfo() == null ? null : friendVo.getFriendInfo().getUserInfo();
		ContactPersonFriend contactPersonFriend = new ContactPersonFriend(userInfo == null ? null : userInfo.getHeadpic(),
				friendVo.getFriend().getMarkname(), friendVo.getFriend().getFriendname());
		if (userInfo != null) {
			contactPersonFriend.setPosition(userInfo.getPosition());
		}
		Intent intent = new Intent(activity, PrivateChatActivity.class);
		intent.putExtra("contactPerson", contactPersonFriend);
		activity.startActivity(intent);
		return true;
	}
}
