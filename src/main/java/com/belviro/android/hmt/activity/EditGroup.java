package com.belviro.android.hmt.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belviro.android.hmt.util.CallUtils;
import com.belviro.beidou.R;
import com.belviro.enums.EnumGroupStatus;
import com.belviro.hmt.domain.FriendGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 好友分组管理：新建、改名、删除、上移。每项改动发给服务器（friendGroupAction），
 * 服务器的结果经 FriendGroupProcessor 回到 editGroup 的 *BackCall 方法再更新列表。
 * 不可删的分组（DISDELETEBLE）不显示删除。
 */
public class EditGroup extends Activity implements View.OnClickListener {

	public static EditGroup editGroup;

	private List<FriendGroup> groups = new ArrayList<FriendGroup>();
	private GroupAdapter adapter = new GroupAdapter();
	private EditText etName;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_group);
		editGroup = this;
		List<FriendGroup> given = (List<FriendGroup>) getIntent().getSerializableExtra("group");
		if (given != null) {
			groups.addAll(given);
		}
		((TextView) findViewById(R.id.top_tv)).setText(R.string.hmt_edit_group);
		etName = (EditText) findViewById(R.id.et_edit_group_name);
		((ListView) findViewById(R.id.lv_edit_group)).setAdapter(adapter);
		findViewById(R.id.ly_back).setOnClickListener(this);
		findViewById(R.id.bt_edit_group_add).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ly_back:
				finish();
				break;
			case R.id.bt_edit_group_add:
				String name = etName.getText().toString().trim();
				if (name.length() == 0) {
					Toast.makeText(this, R.string.hmt_group_name_empty, Toast.LENGTH_SHORT).show();
				} else {
					FriendGroup group = new FriendGroup();
					group.setName(name);
					CallUtils.sendClient("friendGroupAction", "serverCreate", new Class[]{FriendGroup.class}, new Object[]{group}, this);
				}
				break;
			default:
				break;
		}
	}

	private void rename(final FriendGroup group) {
		final EditText editText = new EditText(this);
		editText.setText(group.getName());
		new AlertDialog.Builder(this).setTitle(R.string.hmt_group_rename).setView(editText)
				.setPositiveButton(R.string.hmt_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = editText.getText().toString().trim();
						if (name.length() > 0) {
							CallUtils.sendClient("friendGroupAction", "serverRename", new Class[]{String.class, Integer.class},
									new Object[]{name, group.getId()}, EditGroup.this);
						}
					}
				}).setNegativeButton(R.string.hmt_cancel, null).show();
	}

	private void moveUp(int position) {
		Collections.swap(groups, position, position - 1);
		adapter.notifyDataSetChanged();
		CallUtils.sendClient("friendGroupAction", "serverSort", new Class[]{List.class}, new Object[]{new ArrayList<FriendGroup>(groups)}, this);
	}

	private int indexOf(Integer groupId) {
		for (int i = 0; i < groups.size(); i++) {
			if (groups.get(i).getId() != null && groups.get(i).getId().equals(groupId)) {
				return i;
			}
		}
		return -1;
	}

	//---------------------------------------服务器的结果（可在任意线程调用）-----------------------------------------

	public void renameBackCall(final String newName, final Integer groupId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int index = indexOf(groupId);
				if (index >= 0) {
					groups.get(index).setName(newName);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	public void addGroupBackCall(final FriendGroup group) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				groups.add(group);
				etName.setText("");
				adapter.notifyDataSetChanged();
			}
		});
	}

	public void deleteGroup(String groupName, final Integer groupId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int index = indexOf(groupId);
				if (index >= 0) {
					groups.remove(index);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	public void sortGroup(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(EditGroup.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (editGroup == this) {
			editGroup = null;
		}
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(EditGroup.this, R.layout.item_edit_group, null);
			}
			final FriendGroup group = groups.get(position);
			((TextView) convertView.findViewById(R.id.tv_edit_group_name)).setText(group.getName());
			View up = convertView.findViewById(R.id.tv_edit_group_up);
			up.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
			up.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					moveUp(position);
				}
			});
			convertView.findViewById(R.id.tv_edit_group_rename).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rename(group);
				}
			});
			View delete = convertView.findViewById(R.id.tv_edit_group_delete);
			delete.setVisibility(group.getStatus() == EnumGroupStatus.DISDELETEBLE ? View.GONE : View.VISIBLE);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CallUtils.sendClient("friendGroupAction", "serverDelete", new Class[]{Integer.class},
							new Object[]{group.getId()}, EditGroup.this);
				}
			});
			return convertView;
		}
	}
}
