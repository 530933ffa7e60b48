package com.belviro.android.hmt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.hmt.activity.ShareToFriendActivity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.FriendVoSelect;
import com.belviro.android.hmt.util.MyImageUtils;
import com.belviro.beidou.R;
import com.belviro.hmt.domain.Friend;
import com.belviro.hmt.domain.FriendGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享给好友：按好友分组列出好友。单选时点好友弹出分享确认，确认后经 sucessTo 发给他；
 * 多选时点好友在选中与未选之间切换，已选的打勾。
 */
public class ShareFriendListViewAdapter extends BaseExpandableListAdapter {
	private final ShareToFriendActivity activity;
	private final ExpandableListView listView;
	private final LayoutInflater inflater;
	private final MyImageUtils imageUtils = new MyImageUtils();
	private List<FriendGroup> groups;
	private List<List<FriendVoSelect>> children;
	private ShareTools.ShareUrlModel model;

	public ShareFriendListViewAdapter(Context context, List<FriendGroup> friendGroups, List<FriendVoSelect> friends,
			ExpandableListView listView) {
		this.activity = (ShareToFriendActivity) context;
		this.listView = listView;
		this.inflater = LayoutInflater.from(context);
		initData(friendGroups, friends);
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				clickFriend(getChild(groupPosition, childPosition));
				return true;
			}
		});
	}

	public void setModel(ShareTools.ShareUrlModel model) {
		this.model = model;
	}

	/**
	 * 每个分组的好友为 groupid 等于该分组 id 的那些
	 */
	public void initData(List<FriendGroup> friendGroups, List<FriendVoSelect> friends) {
		groups = friendGroups;
		children = new ArrayList<List<FriendVoSelect>>();
		for (FriendGroup group : friendGroups) {
			List<FriendVoSelect> inGroup = new ArrayList<FriendVoSelect>();
			for (FriendVoSelect friend : friends) {
				Integer groupId = friend.getFriendVo().getFriend().getGroupid();
				if (groupId != null && groupId.equals(group.getId())) {
					inGroup.add(friend);
				}
			}
			children.add(inGroup);
		}
	}

	private void clickFriend(FriendVoSelect friendVoSelect) {
		if (friendVoSelect.isMultiple()) {
			if (friendVoSelect.isMultipleSeleted()) {
				activity.processRemoveSelet(friendVoSelect);
			} else {
				activity.processAddSelet(friendVoSelect);
			}
			notifyDataSetChanged();
		} else {
			ShareTools.shareTo(activity, listView, model, activity,
					nameOf(friendVoSelect.getFriendVo().getFriend()), friendVoSelect);
		}
	}

	/**
	 * 单选确认后把分享发给点中的好友
	 */
	public void sucessTo(Object transForObj) {
		FriendVoSelect friendVoSelect = (FriendVoSelect) transForObj;
		Friend friend = friendVoSelect.getFriendVo().getFriend();
		ContactPersonFriend contactPersonFriend = new ContactPersonFriend(
				friendVoSelect.getFriendVo().getFriendInfo().getUserInfo().getHeadpic(), nameOf(friend),
				friend.getFriendname());
		activity.shareToPrivateChat(contactPersonFriend);
	}

	private static String nameOf(Friend friend) {
		return friend.getMarkname() != null ? friend.getMarkname() : friend.getFriendname();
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
	public FriendGroup getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public FriendVoSelect getChild(int groupPosition, int childPosition) {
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
			convertView = inflater.inflate(R.layout.share_friend_group_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.share_group_name)).setText(getGroup(groupPosition).getName());
		((TextView) convertView.findViewById(R.id.share_group_count)).setText(String.valueOf(getChildrenCount(groupPosition)));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.share_friend_child_item, parent, false);
		}
		FriendVoSelect friendVoSelect = getChild(groupPosition, childPosition);
		ImageView check = (ImageView) convertView.findViewById(R.id.share_friend_check);
		ImageView head = (ImageView) convertView.findViewById(R.id.share_friend_head);
		TextView name = (TextView) convertView.findViewById(R.id.share_friend_name);
		check.setVisibility(friendVoSelect.isMultiple() ? View.VISIBLE : View.GONE);
		check.setImageResource(friendVoSelect.isMultipleSeleted() ? R.mipmap.has_select : R.mipmap.no_select);
		name.setText(nameOf(friendVoSelect.getFriendVo().getFriend()));
		imageUtils.bind(head, MyApplication.LOGIN_HOST + friendVoSelect.getFriendVo().getFriendInfo().getUserInfo().getHeadpic(),
				friendVoSelect.getFriendVo().getFriendInfo().isOnline());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
