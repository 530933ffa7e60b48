package com.belviro.android.hmt.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.hmt.entity.CustomGroupEntivity;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.GroupEntivity;
import com.belviro.android.hmt.entity.ShareEntity;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.util.MyImageUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.beidou.R;
import com.belviro.hmt.vo.SeletedEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * 分享给群：列出本地保存的我的群（创建、管理、加入），再向服务器要最新的群列表（经 setView 刷新）。
 * 单选时点群弹出分享确认，确认后发到该群；多选时点群在选中与未选之间切换。
 */
public class ShareToGroupActivity extends ShareActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	public static ShareToGroupActivity instance;

	private ListView listView;
	private GroupAdapter adapter;
	private List<CustomGroupEntivity> groups = new ArrayList<CustomGroupEntivity>();
	private final MyImageUtils imageUtils = new MyImageUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_share_to_group);
		((TextView) findViewById(R.id.top_tv)).setText("选择群");
		listView = (ListView) findViewById(R.id.share_group_list);
		onView = listView;
		initHasSeletedView();
		findViewById(R.id.ly_back).setOnClickListener(this);
		multipleChangeButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		adapter = new GroupAdapter();
		listView.setAdapter(adapter);
		try {
			List<CustomGroupEntivity> local = dm.selector(CustomGroupEntivity.class)
					.where("userName", "=", MyApplication.instance.hmtUser.getUserid()).findAll();
			if (local != null) {
				groups = local;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
		CallUtils.sendClient("CustomGroupAction", "getGroup", new Class[]{}, new Object[]{}, this);
	}

	/**
	 * 服务器返回的我的群，可在任意线程调用
	 */
	public void setView(final List<CustomGroupEntivity> createGroups, final List<CustomGroupEntivity> managerGroups,
			final List<CustomGroupEntivity> joinGroups) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				List<CustomGroupEntivity> all = new ArrayList<CustomGroupEntivity>(createGroups);
				all.addAll(managerGroups);
				all.addAll(joinGroups);
				groups = all;
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ly_back:
				finish();
				break;
			case R.id.multiple_change_button:
				clickMultiButtton();
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CustomGroupEntivity group = groups.get(position);
		String mark = String.valueOf(group.getGroupId());
		String type = EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name();
		if (shareStatus == SHARE_STATUS_SINGLE) {
			ShareTools.shareTo(this, listView, model, this, group.getGroupName(), group);
		} else if (groupEntivityMap.containsKey(mark)) {
			SeletedEntity seleted = new SeletedEntity();
			seleted.setSelectMark(mark);
			seleted.setSelectType(type);
			processRemoveSelet(seleted);
		} else if (contactPersonFriendMap.size() + groupEntivityMap.size() < MAX_SIZE) {
			SeletedEntity seleted = new SeletedEntity();
			seleted.setSelectMark(mark);
			seleted.setSelectType(type);
			seleted.setIsMultipleSeleted(true);
			ShareEntity shareEntity = new ShareEntity(group.getGroupName(), mark, type);
			shareEntity.setHeadPic(group.getPicURL());
			shareEntity.setSourceEntity(seleted);
			addSeleted(shareEntity);
		} else {
			ToastTools.show(this, "最大不能超过" + MAX_SIZE);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void processRemoveSelet(SeletedEntity entity) {
		super.processRemoveSelet(entity);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void setSingleSelected() {
		super.setSingleSelected();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void setMutipleSelected() {
		super.setMutipleSelected();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 单选确认后发到点中的群；多选发送时 transForObj 为 null，发给所有已选
	 */
	@Override
	public void sucessTo(Object transForObj) {
		if (transForObj == null) {
			sendMutipleShare();
			return;
		}
		CustomGroupEntivity group = (CustomGroupEntivity) transForObj;
		GroupEntivity groupEntivity = new GroupEntivity();
		groupEntivity.setGroupName(group.getGroupName());
		groupEntivity.setGroupId(String.valueOf(group.getGroupId()));
		groupEntivity.setGroupType(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name());
		groupEntivity.setGroupPic(group.getPicURL());
		shareToGroup(groupEntivity);
	}

	@Override
	public void finish() {
		super.finish();
		instance = null;
	}

	class GroupAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return groups.size();
		}

		@Override
		public Object getItem(int position) {
			return groups.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.share_group_item, parent, false);
			}
			CustomGroupEntivity group = groups.get(position);
			ImageView check = (ImageView) convertView.findViewById(R.id.share_group_check);
			check.setVisibility(shareStatus == SHARE_STATUS_SINGLE ? View.GONE : View.VISIBLE);
			check.setImageResource(groupEntivityMap.containsKey(String.valueOf(group.getGroupId()))
					? R.mipmap.has_select : R.mipmap.no_select);
			((TextView) convertView.findViewById(R.id.share_group_item_name)).setText(group.getGroupName());
			imageUtils.bind((ImageView) convertView.findViewById(R.id.share_group_head),
					MyApplication.HMT_HOST + group.getPicURL(), true);
			return convertView;
		}
	}
}
