/*
 * Lists the administrators of one group and lets them be removed or added. Each load queries the
 * local xUtils database for CustomGroupMemberEntivity rows that match the current user id, the
 * administrator member type and groupId. The adapter then renders the shared list field. An
 * Edit/Done toggle switches lvItemClickState, which shows or hides each row's remove button;
 * tapping that button stores the row in pos and opens a confirm popup whose submit sends
 * deleteAdministrator through CallUtils. setView and onActivityResult reload the list after a
 * removal or after the add screen returns RESULT_OK.
 */
package com.belviro.android.hmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.entity.CustomGroupMemberEntivity;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.util.MyImageUtils;
import com.belviro.android.hmt.util.PopupWindowUtils;
import com.belviro.beidou.R;
import com.belviro.enums.EnumGroupMemberType;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/*
 * 设置管理员页面
 */
public class GroupManagerActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout lyBack;
	private TextView tvTop;
	private TextView tvSubmit;
	private TextView tvCancle;
	private TextView tvTitle;
	private TextView tvContent;
	private DbManager dm;
	private List<CustomGroupMemberEntivity> list;
	private GroupManagerAdapter groupManagerAdapter;
	private View popupView;
	private TextView tvEdit;
	private ListView listView;
	private ImageView imageView;
	private LinearLayout lyAddGroupManager;
	/**
	 * List display states: DONE hides every row's remove button and EDIT shows it.
	 */
	private static final int DONE = 0x00;
	private static final int EDIT = 0x01;
	private int lvItemClickState;
	/**
	 * Index of the row whose remove button was tapped; submit reads it, so it is always set before
	 * the popup's confirm button can be pressed.
	 */
	private int pos;
	private PopupWindow popupWindow;
	private MyImageUtils myImageUtils;
	private int groupId;
	/**
	 * Exposes the live screen to code outside this class, for example to call setView or
	 * deleteAdministratorDefeat; onDestroy clears it.
	 */
	public static GroupManagerActivity groupManagerActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_manager);
		groupManagerActivity = this;

		dm = Dbutils.getInstance().getDM();
		list = new ArrayList<CustomGroupMemberEntivity>();
		myImageUtils = new MyImageUtils();
		lyBack = (LinearLayout) findViewById(R.id.ly_back);
		tvTop = (TextView) findViewById(R.id.top_tv);
		listView = (ListView) findViewById(R.id.lv_group_manager);
		tvEdit = (TextView) findViewById(R.id.top_tv_right);
		imageView = (ImageView) findViewById(R.id.top_iv_right);
		lyAddGroupManager = (LinearLayout) findViewById(R.id.add_group_manager);
		// The popup content is inflated once and reused by every remove tap; initData wires its
		// buttons, so it must run after these lookups.
		popupView = View.inflate(this, R.layout.hmt_custom_group_pup, null);
		popupView = View.inflate(this, R.layout.hmt_custom_group_pup, null);
		tvSubmit = (TextView) popupView.findViewById(R.id.tv_submit);
		tvCancle = (TextView) popupView.findViewById(R.id.tv_cancel);
		tvTitle = (TextView) popupView.findViewById(R.id.tv_title);
		tvContent = (TextView) popupView.findViewById(R.id.tv_content);
		initData();
	}

	private void initData() {
		// Defaults to 0 when the extra is absent, and that value is used in every query and in the
		// delete request.
		groupId = getIntent().getIntExtra("groupId", 0);
		lvItemClickState = DONE;
		tvEdit.setVisibility(View.VISIBLE);
		tvEdit.setText("编辑");
		tvTop.setText("设置管理员");
		lyBack.setOnClickListener(this);
		imageView.setVisibility(View.GONE);
		tvEdit.setOnClickListener(this);
		lyAddGroupManager.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
		tvCancle.setOnClickListener(this);
		tvTitle.setText("解除管理员");
		tvContent.setText("解除管理员后，此用户成为群里的普通用户，确定解除此管理员吗");

		try {
			// All three conditions must match. The same query is repeated in setView and
			// onActivityResult, so the three copies must be changed together.
			WhereBuilder whereBuilder = WhereBuilder
					.b("userName", "=",
							MyApplication.instance.hmtUser.getUserid())
					.and("groupMemberType", "=",
							EnumGroupMemberType.GROUP_ADMINISTRATOR.name())
					.and("groupId", "=", groupId);

			List<CustomGroupMemberEntivity> list2 = dm
					.selector(CustomGroupMemberEntivity.class)
					.where(whereBuilder).findAll();
			// A null result is treated as no rows and leaves the list created in onCreate empty.
			if (list2 != null) {
				list.addAll(list2);
			}
			groupManagerAdapter = new GroupManagerAdapter();
			listView.setAdapter(groupManagerAdapter);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	class GroupManagerAdapter extends BaseAdapter {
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A fresh row view is inflated on every call instead of reusing convertView, so each
			// row's click listener captures its own final position.
			convertView = View.inflate(GroupManagerActivity.this,
					R.layout.group_manager_item, null);
			Button btRelieve = (Button) convertView
					.findViewById(R.id.bt_relieve);
			TextView tvManagerName = (TextView) convertView
					.findViewById(R.id.tv_manager_name);
			ImageView imgHead = (ImageView) convertView
					.findViewById(R.id.img_manager_head);

			tvManagerName.setText(list.get(position).getGroupMemName());
			// The image address is HMT_HOST followed by the stored picURL path.
			myImageUtils
					.bind(imgHead, MyApplication.HMT_HOST + list.get(position).getPicURL(),
							true);
			// 根据listview的状态来设置移除按钮的显示和隐藏
			if (lvItemClickState == DONE) {
				btRelieve.setVisibility(View.GONE);

			} else if (lvItemClickState == EDIT) {
				btRelieve.setVisibility(View.VISIBLE);

			}
			btRelieve.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pos = position;
					popupWindow = PopupWindowUtils.popupWindow(listView,
							popupView, GroupManagerActivity.this);
				}
			});
			return convertView;
		}

	}

	/**
	 * 编辑按钮操作
	 */
	public void editAction() {
		if (lvItemClickState == DONE) {// 完成状态
			// Edit mode is refused on an empty list, so a remove button can only appear when at
			// least one administrator row exists.
			if (list == null || list.size() <= 0) {
				Toast.makeText(this, "还没有管理员",Toast.LENGTH_SHORT).show();
				return;
			}
			tvEdit.setText("完成");
			lvItemClickState = EDIT;// 设置listView的状态是编辑状态

		} else if (lvItemClickState == EDIT) {// 编辑状态
			tvEdit.setText("编辑");
			lvItemClickState = DONE;

		}
		groupManagerAdapter.notifyDataSetChanged();// 通知适配器更新数据源，刷新界面
	}

	/**
	 * Posts to the main thread, marks RESULT_OK for the caller, and re-queries the administrators.
	 * When the query returns null, the previous list stays on screen.
	 */
	public void setView() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					setResult(RESULT_OK);
					WhereBuilder whereBuilder = WhereBuilder
							.b("userName",
									"=",
									MyApplication.instance.hmtUser.getUserid())
							.and("groupMemberType", "=",
									EnumGroupMemberType.GROUP_ADMINISTRATOR
											.name()).and("groupId", "=", groupId);

					List<CustomGroupMemberEntivity> list2 = dm.selector(
							CustomGroupMemberEntivity.class).where(whereBuilder).findAll();
					if (list2 != null) {
						list = new ArrayList<CustomGroupMemberEntivity>();
						list.addAll(list2);
					}

					groupManagerAdapter.notifyDataSetChanged();
				} catch (DbException e1) {
					e1.printStackTrace();
				}

			}
		});
	}

	/**
	 * 移除管理员界面出错操作
	 */
	public void deleteAdministratorDefeat(final String s) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(GroupManagerActivity.this, s, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 解除所选管理员
	 */
	public void submit() {
		// Sends the group id and the member name at pos. The list itself is not changed here;
		// setView reloads it from the database.
		CallUtils.sendClient("CustomGroupAction", "deleteAdministrator",
				new Class[] { Integer.class, String.class }, new Object[] {
						groupId, list.get(pos).getGroupMemName() }, this);

		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_back:
			GroupManagerActivity.this.finish();
			break;
		case R.id.add_group_manager:
			Intent intent = new Intent(this, GroupManagerMemActivity.class);
			intent.putExtra("pageType", "setManager");
			intent.putExtra("groupId", groupId);
			startActivityForResult(intent, 0);
			break;
		case R.id.top_tv_right:
			editAction();
			break;
		case R.id.tv_submit:
			submit();
			break;
		case R.id.tv_cancel:
			if (popupWindow != null) {
				// 如果窗口是存在的，就手动退出窗口
				popupWindow.dismiss();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the add-administrator screen started in onClick; other codes and
		// non-OK results are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				try {
					WhereBuilder whereBuilder = WhereBuilder
							.b("userName", "=",
									MyApplication.instance.hmtUser.getUserid())
							.and("groupMemberType", "=",
									EnumGroupMemberType.GROUP_ADMINISTRATOR
											.name()).and("groupId", "=", groupId);
					// The query result replaces the list directly, and null is mapped to an empty
					// list so getCount never reads a null list.
					list = dm.selector(CustomGroupMemberEntivity.class).where(whereBuilder).findAll();
					if (list == null) {
						list = new ArrayList<CustomGroupMemberEntivity>();
					}
					groupManagerAdapter.notifyDataSetChanged();
				} catch (DbException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cleared only if it still points here, so an older instance being destroyed does not
		// erase a newer screen's reference.
		if (groupManagerActivity == this) {
			groupManagerActivity = null;
		}
		super.onDestroy();
	}
}
