package com.belviro.android.hmt.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.activity.GroupChatActivity;
import com.belviro.android.hmt.base.BaseFragment;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.beidou.R;
import com.belviro.hmt.domain.AreaGroupCrowd;

import java.util.ArrayList;
import java.util.List;

/**
 * 集群页的“地区群”：当前用户所在地区的群（UserInfo.getAreaCrowd），点开进入地区群聊天。
 * type 为 1 时由 IM 首页建，其余由集群页建；getAdapter 在界面建好之前为 null。
 */
public class ServiceProviderFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private int type;//1：IM 首页建的
	private View view;
	private ArrayAdapter<String> adapter;
	private List<AreaGroupCrowd> crowds = new ArrayList<AreaGroupCrowd>();

	public void setType(int type) {
		this.type = type;
	}

	public ArrayAdapter<String> getAdapter() {
		return adapter;
	}

	@Override
	public View initViews() {
		if (view != null) {
			return view;
		}
		view = View.inflate(mActivity, R.layout.fragment_service_provider, null);
		ListView listView = (ListView) view.findViewById(R.id.lv_area_group);
		listView.setEmptyView(view.findViewById(R.id.tv_area_group_empty));
		adapter = new ArrayAdapter<String>(mActivity, R.layout.item_area_group, R.id.tv_area_group_name);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		getServerData();
		return view;
	}

	/**
	 * 地区群随登录的用户资料下发，这里从中取出
	 */
	@Override
	public void getServerData() {
		if (adapter == null) {
			return;
		}
		crowds.clear();
		adapter.clear();
		AreaGroupCrowd crowd = MyApplication.instance.hmtUser == null ? null : MyApplication.instance.hmtUser.getAreaCrowd();
		if (crowd != null) {
			crowds.add(crowd);
			adapter.add(crowd.getAeraname());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 在群聊里切换地区后回来，显示新的地区群
		getServerData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AreaGroupCrowd crowd = crowds.get(position);
		Intent intent = new Intent(mActivity, GroupChatActivity.class);
		intent.putExtra("groupType", EnumLocalMessageType.MESSAGE_AREA_GROUP.name());
		intent.putExtra("areaCrowd", crowd);
		intent.putExtra("isNeedJoin", true);
		intent.putExtra("groupName", crowd.getAeraname());
		intent.putExtra("groupId", crowd.getArealayer());
		startActivity(intent);
	}
}
