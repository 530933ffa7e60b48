/*
 * Feeds a two-level expandable list in which each department is a group and its colleagues are the
 * children. The constructor orders colleagues online-first, then initData buckets them into a map
 * keyed by department layer, matching each colleague's area to a layer. The count, lookup and view
 * methods read only that map and the department list. Group rows show an "online/total" count and
 * an expand arrow. Child rows show nickname and avatar, plus an add-friend icon for non-friends
 * that opens AddFriendActivity.
 */
package com.belviro.android.hmt.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.activity.AddFriendActivity;
import com.belviro.android.hmt.util.MyImageUtils;
import com.belviro.beidou.R;
import com.belviro.hmt.vo.Department;
import com.belviro.hmt.vo.UserIsFriend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HMAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	private List<Department> mDepartment;
	private List<UserIsFriend> mUserIsFriend;
	private Map<String, List<UserIsFriend>> mColleagueMapByGroup;
	private PopupWindow popupWindow;

	private int totalCount = 0;// 同事的总数量
	private int onlineCount = 0;// 总的同时在线的数量，每次只算一个部门

	// 头像工具库
	private MyImageUtils imageUtils;
	private Context mContext;

	public HMAdapter(Context context, List<Department> department, List<UserIsFriend> userIsFriend) {
		this.mContext = context;

		this.mDepartment = department;
		this.mUserIsFriend = userIsFriend;

		// 初始化头像工具
		imageUtils = new MyImageUtils();

		// Ordering before bucketing keeps online colleagues at the top of each department's child
		// list.
		List<UserIsFriend> parentColleagueList = sortInGroup(userIsFriend);
		// 初始化数据
		initData(department, parentColleagueList);
		this.inflater = LayoutInflater.from(context);

	}

	/**
	 * Rebuilds the map from scratch on each call. A colleague whose area matches no department
	 * layer is dropped. A department with no matching colleague gets no entry, so lookups return
	 * null and callers treat that as zero children. Departments sharing a layer add each matching
	 * colleague once per such department into the same list.
	 */
	public void initData(List<Department> department, List<UserIsFriend> colleagues) {
		mColleagueMapByGroup = new HashMap<String, List<UserIsFriend>>();

		// 排序
		List<UserIsFriend> ColleagueList = sortInGroup(colleagues);
		for (Department D : department) {
			for (UserIsFriend C : ColleagueList) {
				if (D.getLayer().equals(C.getArea())) {
					List<UserIsFriend> colleagueList = mColleagueMapByGroup.get(D.getLayer());
					if (colleagueList == null) {
						colleagueList = new ArrayList<UserIsFriend>();
					}
					colleagueList.add(C);
					mColleagueMapByGroup.put(D.getLayer(), colleagueList);
				}
			}
		}
	}

	// 返回组的数目----父列表的数目
	@Override
	public int getGroupCount() {
		return mDepartment.size() == 0 ? 0 : mDepartment.size();
	}

	// 返回指定组里面的子的数目-----子列表的数目
	@Override
	public int getChildrenCount(int groupPosition) {
		// Falls back to 0 when the department's layer has no bucket in the map.
		int i = 0;

		Department department = (Department) getGroup(groupPosition);

		if (department != null) {
			List<UserIsFriend> colleagueList = mColleagueMapByGroup.get(department.getLayer());
			if (colleagueList != null) {
				i = colleagueList.size();
			}
		}
		return i;
	}

	// 返回指定的组
	@Override
	public Object getGroup(int groupPosition) {
		return mDepartment.get(groupPosition);
	}

	// 返回指定组的子项
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// 根据上级组（父组）获取子内容
		Department dp = mDepartment.get(groupPosition);

		List<UserIsFriend> colleagueList = mColleagueMapByGroup.get(dp.getLayer());

		// Returns null only for a department with no bucket, whose child count is 0, so the list
		// never asks for its children.
		return colleagueList == null ? null : colleagueList.get(childPosition); // 同事列表为null
	}

	// 返回指定的组的ID
	@Override
	public long getGroupId(int groupPosition) {

		// Both IDs are the constant 0; since hasStableIds returns false, the list does not rely on
		// them to identify rows.
		return 0;
	}

	// 返回子选项的ID
	@Override
	public long getChildId(int groupPosition, int childPosition) {

		return 0;
	}

	@Override
	public boolean hasStableIds() {

		return false;
	}

	// 返回指定的组对应的视图
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its holder cached as the view tag; recycled rows reuse the tag
		// and skip the findViewById calls.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_group, null);
			holder = new ViewHolder();
			holder.group = (TextView) convertView.findViewById(R.id.group_tv);
			holder.count = (TextView) convertView.findViewById(R.id.id_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.group.setText(((Department) getGroup(groupPosition)).getName());

		// 同事总数
		totalCount = getChildrenCount(groupPosition);
		List<UserIsFriend> colleagueList = null;
		Department d = (Department) getGroup(groupPosition);
		if (d == null) {
			onlineCount = 0;
		} else {
			// 获取不同组的同事
			colleagueList = mColleagueMapByGroup.get(d.getLayer());
		}

		if (colleagueList == null) {
			onlineCount = 0;
		} else {
			// Counts the online members of this group's bucket, e.g. a bucket of 5 with 2 online
			// yields the text "2/5".
			for (int i = 0; i < colleagueList.size(); i++) {
				boolean online = colleagueList.get(i).getIsOnline();
				if (online) {
					onlineCount++;
				}
			}
		}
		// 显示计算结果
		holder.count.setText(onlineCount + "/" + totalCount);
		// onlineCount is a field shared by all group rows, so it must return to zero here;
		// otherwise the next group's count would start from this group's total.
		onlineCount = 0; // 重置计数
		// expand_down is shown while the group is open, expand_right while it is closed.
		ImageView arrow = (ImageView) convertView.findViewById(R.id.arrow);
		if (isExpanded) {
			arrow.setImageResource(R.mipmap.expand_down);
		} else {
			arrow.setImageResource(R.mipmap.expand_right);
		}

		return convertView;

	}

	// 返回子对应的视图
	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.friends_item_layout, null);
			holder = new ViewHolder();

			holder.contactname = (TextView) convertView.findViewById(R.id.colleague_name);
			holder.imageHead = (ImageView) convertView.findViewById(R.id.contactImage);
			holder.addFriendPic = (ImageView) convertView.findViewById(R.id.hm_add_friend);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 得到下级项
		final UserIsFriend userIsFriend = (UserIsFriend) getChild(groupPosition, childPosition);
		// 同事昵称
		holder.contactname.setText(userIsFriend.getNickName());

		holder.imgUrl = MyApplication.LOGIN_HOST + ((UserIsFriend) getChild(groupPosition, childPosition)).getPicUrl();
		// The avatar URL is LOGIN_HOST followed by the user's picture path; it is bound with the
		// online flag so the avatar reflects presence.
		holder.imgUrl = MyApplication.LOGIN_HOST + userIsFriend.getPicUrl();

		Boolean online = userIsFriend.getIsOnline();
		imageUtils.bind(holder.imageHead, holder.imgUrl, online);

		Boolean isFriend = userIsFriend.getIsFriend();
		if (isFriend) {
			holder.addFriendPic.setVisibility(View.GONE);
		} else {
			// 更换为 添加好友
			holder.addFriendPic.setVisibility(View.VISIBLE);
			// The listener is set again on every bind and captures this row's user, so a recycled
			// row always opens the current user. Friend rows hide the icon, so a stale listener
			// there cannot fire.
			holder.addFriendPic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent makeFriend = new Intent(mContext, AddFriendActivity.class);
					// The "user" extra carries the user id to AddFriendActivity.
					makeFriend.putExtra("user", userIsFriend.getUserId());
					mContext.startActivity(makeFriend);
				}
			});

		}

		return convertView;
	}

	// 指定位置上的子元素是否可选
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	// 对同事进行排序，在线的排在离线的前面
	private List<UserIsFriend> sortInGroup(List<UserIsFriend> mfriends) {

		// Stable partition: relative order is kept within each half, e.g. [A off, B on, C off, D
		// on] becomes [B, D, A, C].
		List<UserIsFriend> newFriendOnLineList = new ArrayList<UserIsFriend>();
		List<UserIsFriend> newFriendOffLineList = new ArrayList<UserIsFriend>();
		for (int i = 0; i < mfriends.size(); i++) {
			UserIsFriend friend = mfriends.get(i);

			Boolean online = friend.getIsOnline();

			if (online) {
				newFriendOnLineList.add(friend);
			} else {
				newFriendOffLineList.add(friend);
			}
		}
		// 将离线和在线的排序显示在一起

		List<UserIsFriend> parentColleagueList = new ArrayList<UserIsFriend>();
		parentColleagueList.addAll(newFriendOnLineList);
		parentColleagueList.addAll(newFriendOffLineList);

		return parentColleagueList;

	}

	/**
	 * Shared by both row types: group rows fill group and count, child rows fill contactname,
	 * imageHead, imgUrl and addFriendPic.
	 */
	class ViewHolder {
		// 组
		public TextView group;// 同事部门

		public TextView count;// 计数

		// item_list
		public TextView contactname;// 同事昵称

		public ImageView imageHead;

		public String imgUrl; // 图片地址

		public ImageView addFriendPic; // 添加好友标志

		public Boolean isFriend;// 判断是否是好友

	}

}
