package com.belviro.android.hmt.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.GroupEntivity;
import com.belviro.android.hmt.entity.ShareEntity;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.util.MyImageUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.beidou.R;
import com.belviro.hmt.vo.Page;
import com.belviro.hmt.vo.SearchVo;
import com.belviro.hmt.vo.SeletedEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享时搜索好友或群：先在调用方给的最近会话（"searchModels"）里按名字找，再向服务器搜
 * （userAction.serverSearch，结果经 update 追加）。单选时点一项弹出分享确认，多选时切换选中。
 */
public class SearchShareActivity extends ShareActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	public static SearchShareActivity instance;

	private EditText input;
	private ListView listView;
	private SearchAdapter adapter;
	private List<SearchVo> localModels = new ArrayList<SearchVo>();
	private final List<SearchVo> results = new ArrayList<SearchVo>();
	private final MyImageUtils imageUtils = new MyImageUtils();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_search_share);
		((TextView) findViewById(R.id.top_tv)).setText("搜索");
		input = (EditText) findViewById(R.id.search_share_input);
		listView = (ListView) findViewById(R.id.search_share_list);
		onView = listView;
		initHasSeletedView();
		findViewById(R.id.ly_back).setOnClickListener(this);
		findViewById(R.id.search_share_btn).setOnClickListener(this);
		multipleChangeButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		adapter = new SearchAdapter();
		listView.setAdapter(adapter);
		List<SearchVo> models = (List<SearchVo>) getIntent().getSerializableExtra("searchModels");
		if (models != null) {
			localModels = models;
		}
	}

	private void search() {
		String text = input.getText().toString().trim();
		if (text.isEmpty()) {
			Toast.makeText(this, "请输入要搜索的内容", Toast.LENGTH_SHORT).show();
			return;
		}
		results.clear();
		for (SearchVo vo : localModels) {
			if (contains(vo.getTitle(), text) || contains(vo.getName(), text)) {
				results.add(vo);
			}
		}
		adapter.notifyDataSetChanged();
		Page page = new Page();
		page.setCurrentPage(1);
		page.setPageSize(20);
		CallUtils.sendClient("userAction", "serverSearch", new Class[]{String.class, Page.class},
				new Object[]{text, page}, this);
	}

	private static boolean contains(String s, String text) {
		return s != null && s.contains(text);
	}

	/**
	 * 服务器的搜索结果，已在列表里的（同类型同 id）不重复加入；可在任意线程调用
	 */
	public void update(final List<SearchVo> lists) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (SearchVo vo : lists) {
					boolean shown = false;
					for (SearchVo r : results) {
						if (typeOf(r).equals(typeOf(vo)) && r.getId() != null && r.getId().equals(vo.getId())) {
							shown = true;
						}
					}
					if (!shown) {
						results.add(vo);
					}
				}
				adapter.notifyDataSetChanged();
				if (results.isEmpty()) {
					Toast.makeText(SearchShareActivity.this, "无搜索结果", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 条目的会话类型：最近会话带本地的 EnumLocalMessageType 名，服务器结果里群的类型含 "GROUP"，其余为好友
	 */
	private static String typeOf(SearchVo vo) {
		String type = vo.getType();
		if (EnumLocalMessageType.MESSAGE_AREA_GROUP.name().equals(type)) {
			return EnumLocalMessageType.MESSAGE_AREA_GROUP.name();
		}
		if (type != null && type.contains("GROUP")) {
			return EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name();
		}
		return EnumLocalMessageType.MESSAGE_PRIVATE.name();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ly_back:
				finish();
				break;
			case R.id.search_share_btn:
				search();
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
		SearchVo vo = results.get(position);
		String type = typeOf(vo);
		boolean selected = EnumLocalMessageType.MESSAGE_PRIVATE.name().equals(type)
				? contactPersonFriendMap.containsKey(vo.getId()) : groupEntivityMap.containsKey(vo.getId());
		if (shareStatus == SHARE_STATUS_SINGLE) {
			ShareTools.shareTo(this, listView, model, this, vo.getName(), vo);
		} else if (selected) {
			SeletedEntity seleted = new SeletedEntity();
			seleted.setSelectMark(vo.getId());
			seleted.setSelectType(type);
			processRemoveSelet(seleted);
		} else if (contactPersonFriendMap.size() + groupEntivityMap.size() < MAX_SIZE) {
			SeletedEntity seleted = new SeletedEntity();
			seleted.setSelectMark(vo.getId());
			seleted.setSelectType(type);
			seleted.setIsMultipleSeleted(true);
			ShareEntity shareEntity = new ShareEntity(vo.getName(), vo.getId(), type);
			shareEntity.setHeadPic(vo.getImageUrl());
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
	 * 单选确认后发给点中的好友或群；多选发送时 transForObj 为 null，发给所有已选
	 */
	@Override
	public void sucessTo(Object transForObj) {
		if (transForObj == null) {
			sendMutipleShare();
			return;
		}
		SearchVo vo = (SearchVo) transForObj;
		String type = typeOf(vo);
		if (EnumLocalMessageType.MESSAGE_PRIVATE.name().equals(type)) {
			shareToPrivateChat(new ContactPersonFriend(vo.getImageUrl(), vo.getName(), vo.getId()));
		} else {
			GroupEntivity groupEntivity = new GroupEntivity();
			groupEntivity.setGroupName(vo.getName());
			groupEntivity.setGroupId(vo.getId());
			groupEntivity.setGroupType(type);
			groupEntivity.setGroupPic(vo.getImageUrl());
			shareToGroup(groupEntivity);
		}
	}

	@Override
	public void finish() {
		super.finish();
		instance = null;
	}

	class SearchAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return results.size();
		}

		@Override
		public Object getItem(int position) {
			return results.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.search_share_item, parent, false);
			}
			SearchVo vo = results.get(position);
			String type = typeOf(vo);
			boolean isPrivate = EnumLocalMessageType.MESSAGE_PRIVATE.name().equals(type);
			ImageView check = (ImageView) convertView.findViewById(R.id.search_share_check);
			check.setVisibility(shareStatus == SHARE_STATUS_SINGLE ? View.GONE : View.VISIBLE);
			boolean selected = isPrivate ? contactPersonFriendMap.containsKey(vo.getId()) : groupEntivityMap.containsKey(vo.getId());
			check.setImageResource(selected ? R.mipmap.has_select : R.mipmap.no_select);
			((TextView) convertView.findViewById(R.id.search_share_title))
					.setText(vo.getTitle() != null ? vo.getTitle() : vo.getName() + "(" + vo.getId() + ")");
			TextView content = (TextView) convertView.findViewById(R.id.search_share_content);
			content.setText(vo.getContend());
			content.setVisibility(vo.getContend() == null ? View.GONE : View.VISIBLE);
			imageUtils.bind((ImageView) convertView.findViewById(R.id.search_share_head),
					(isPrivate ? MyApplication.LOGIN_HOST : MyApplication.HMT_HOST) + vo.getImageUrl(), true);
			return convertView;
		}
	}
}
