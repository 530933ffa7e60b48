/*
 * Lets the user search groups by name on the server and pick one from a paged list. Tapping search
 * clears the old results and resets the page. getGroupData then sends a findGroup request with the
 * text and page. loadForPager takes each page, appends it to list, and creates or refreshes
 * SearchGroupAdapter. Scrolling to the bottom calls onLoadMore, which asks for the next page,
 * while state keeps two loads from overlapping. Groups already saved locally for the current user
 * are read once at start, and their rows hide the add button.
 */
package com.belviro.android.hmt.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.entity.CustomGroupEntivity;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.AdapteScreenUtils;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.util.MyImageUtils;
import com.belviro.android.hmt.util.SelectorUtils;
import com.belviro.beidou.R;
import com.belviro.hmt.domain.CustomGroup;
import com.belviro.hmt.vo.Page;
import com.belviro.tools.Client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class SearchGroupActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {
	private LinearLayout lyBack;
	/**
	 * Static handle to the running instance, set in onCreate.
	 */
	public static SearchGroupActivity searchGroupActivity;
	private EditText etSearch;
	private TextView tvHint;
	private Page page;
	private ImageView imgMore;
	private Button btSearch;
	private SearchGroupAdapter searchGroupAdapter;
	private List<CustomGroup> list;
	private XListView listView;
	private RelativeLayout rlSearch;
	private String pageType;
	private MyImageUtils myImageUtils;
	private int state;// 0初始状态1加载中状态2加载完毕状态
	private static int i = 1;
	/**
	 * Set to 1 when a new search starts and back to 0 once a non-empty page arrives; it chooses
	 * which empty-result message loadForPager shows.
	 */
	private int searchState;
	private static final int START = 0;
	private static final int LOADING = 1;
	private static final int FINASH = 2;
	private TextView tvTop;
	private DbManager db;
	// 本地已保存的群
	private List<CustomGroupEntivity> customGroups;

	/**
	 * 搜索文本
	 */
	private String text;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_hmt_search);
		searchGroupActivity = this;
		myImageUtils = new MyImageUtils();
		customGroups = new ArrayList<CustomGroupEntivity>();
		lyBack = (LinearLayout) findViewById(R.id.ly_back);

		listView = (XListView) findViewById(R.id.lv_search);
		// Only loading at the bottom is used; onRefresh does nothing.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		Drawable drawable = new SelectorUtils(SearchGroupActivity.this)
				.pressed(R.color.white, R.color.grey_btn_color_pressed,
						R.color.white);
		listView.setSelector(drawable);// 设置点击的颜色

		etSearch = (EditText) findViewById(R.id.et_search);
		// Caps the search text at 30 characters.
		InputFilter[] inputFilter = { new InputFilter.LengthFilter(30) };
		etSearch.setFilters(inputFilter);
		tvHint = (TextView) findViewById(R.id.tv_hint);
		btSearch = (Button) findViewById(R.id.bt_search);
		rlSearch = (RelativeLayout) findViewById(R.id.rl_search);
		tvTop = (TextView) findViewById(R.id.top_tv);
		imgMore = (ImageView) findViewById(R.id.top_iv_right);
		state = START;
		page = new Page();
		// Page numbers start at 1 with 10 rows per page; search() builds a fresh Page the same
		// way.
		page.setCurrentPage(1);
		page.setPageSize(10);
		initData();
		myImageUtils = new MyImageUtils();
		searchState = 0;
	}

	@SuppressWarnings("unchecked")
	public void initData() {
		pageType = getIntent().getStringExtra("pageType");
		etSearch.setOnClickListener(this);
		btSearch.setOnClickListener(this);
		lyBack.setOnClickListener(this);
		imgMore.setVisibility(View.GONE);
		tvTop.setText("查找群");
		tvHint.setText("搜索群名称");

		AdapteScreenUtils.adapteScreen(SearchGroupActivity.this, rlSearch, 339,
				44);
		db = Dbutils.getInstance().getDM();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				// Each row is a CustomGroup, and the whole object goes to the detail screen as the
				// customGroup extra.
				CustomGroup customGroup = (CustomGroup) parent.getAdapter()
						.getItem(position);
				if (customGroup != null) {
					Intent intent = new Intent(SearchGroupActivity.this,
							SearchGroupDetailAcitivity.class);
					intent.putExtra("customGroup", customGroup);
					startActivity(intent);
				}
			}
		});
		etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					tvHint.setVisibility(View.GONE);
				} else {
					tvHint.setVisibility(View.VISIBLE);
				}
			}
		});
		try {
			// Only rows whose userName column equals the current user's id are loaded. If the
			// query fails, customGroups stays empty and every row shows the add button.
			WhereBuilder b = WhereBuilder.b("userName", "=",
					MyApplication.instance.hmtUser.getUserid());
			List<CustomGroupEntivity> findAll = db
					.selector(CustomGroupEntivity.class).where(b).findAll();
			if (findAll!=null) {
				customGroups.addAll(findAll);
			}

		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	// 获取搜索的群的信息
	public void getGroupData() {
		// Sends findGroup with the current search text and page; nothing is returned here.
		CallUtils.sendClient("CustomGroupAction", "findGroup", new Class[] {
				String.class, Page.class }, new Object[] { text, page }, this);
	}

	public void loadForPager(final List<CustomGroup> list, final Page page) {
		// Callers may be on any thread; all list, dialog and view changes are posted to the UI
		// thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (sfProgrssDialog != null) {
					sfProgrssDialog.hideCustomProgressDialog();
				}
				if (list != null) {
					// Pages are appended, so list grows across load-more calls until search()
					// replaces it.
					SearchGroupActivity.this.list.addAll(list);
				}
				// The returned Page replaces the local one, so its next page number drives the
				// following onLoadMore.
				SearchGroupActivity.this.page = page;
				if (list != null && list.size() > 0) {
					// The adapter is built only once. It reads the field list on every call, so it
					// keeps working after search() swaps in a new list.
					if (searchGroupAdapter == null) {
						searchGroupAdapter = new SearchGroupAdapter();
						listView.setAdapter(searchGroupAdapter);
					} else {
						searchGroupAdapter.notifyDataSetChanged();
					}
					if (page.isHasNext() == false) {
						listView.setPullLoadEnable(false);
					} else {
						listView.setPullLoadEnable(true);
					}
					state = FINASH;
					searchState = 0;
				} else {
					// searchState is still 1 only if no rows have arrived since the last search.
					// This tells an empty search apart from an empty later page.
					if (searchState == 1) {
						Toast.makeText(SearchGroupActivity.this, "无搜索结果",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(SearchGroupActivity.this, "无更多结果",
								Toast.LENGTH_SHORT).show();
					}
					// After any empty page, further load-more calls are turned off.
					listView.setPullLoadEnable(false);
					if (searchGroupAdapter != null) {
						searchGroupAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	// 搜索模块
	private void search() {
		text = etSearch.getText().toString().trim();
		// Text is trimmed first, so blank input counts as empty and sends nothing.
		if (text.equals("")) {
			Toast.makeText(this, "请输入要搜索的内容", Toast.LENGTH_SHORT).show();
		} else {
			searchState = 1;
			// A new search drops earlier results and restarts at page 1.
			list = new ArrayList<CustomGroup>();
			page = new Page();
			page.setCurrentPage(1);
			page.setPageSize(10);
			// Without a server connection, no request is sent and no progress dialog is shown.
			if (!Client.INSTANCE.isConnecting()) {
				Toast.makeText(this, "未连接服务器", Toast.LENGTH_SHORT).show();
			} else {
				sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
				sfProgrssDialog.showCustomProgrssDialog("");
				getGroupData();
			}
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// While a page is pending, further load-more calls are ignored. state returns to FINASH
		// only when a non-empty page arrives.
		if (state == LOADING) {
		} else {
			page.setCurrentPage(page.getNextPage());
			getGroupData();
			state = LOADING;
		}
	}

	// adapter
	class SearchGroupAdapter extends BaseAdapter {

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
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// Checks whether this group is already saved locally for the user; such rows get no
			// add button.
			Boolean isContain = isContain(list.get(position).getId());
			if (convertView == null) {
				holder = new Holder();
				// Child views are looked up once per inflated row and kept in a Holder tag, so
				// recycled rows skip the lookups.
				convertView = View.inflate(SearchGroupActivity.this,
						R.layout.hmt_mygroup_item, null);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tv_markName);
				holder.imgHead = (ImageView) convertView
						.findViewById(R.id.iv_head);
				holder.btDispose = (Button) convertView
						.findViewById(R.id.bt_dispose);
				holder.tvGroupId = (TextView) convertView
						.findViewById(R.id.tv_groupId);
				holder.viewLine = convertView.findViewById(R.id.view_line);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.tvGroupId.setVisibility(View.VISIBLE);
			// 第一项不显示分隔线
			if (position == 0) {
				holder.viewLine.setVisibility(View.GONE);
			} else {
				holder.viewLine.setVisibility(View.VISIBLE);
			}
			if (isContain) {
				holder.btDispose.setVisibility(View.GONE);
			} else {
				holder.btDispose.setVisibility(View.VISIBLE);
			}
			holder.btDispose.setText("加群");
			holder.tvGroupId.setText("(群号:" + list.get(position).getId() + ")");
			holder.tvName.setText(list.get(position).getName().trim()); // 设置群名
			// The group's image path is appended to MyApplication.HMT_HOST to form the image
			// address.
			String url = MyApplication.HMT_HOST
					+ list.get(position).getGrouphead();
			myImageUtils.bind(holder.imgHead, url, true);
			// The add button opens the same detail screen as tapping the row. position is captured
			// on each bind, so a recycled row's button follows its latest item.
			holder.btDispose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SearchGroupActivity.this,
							SearchGroupDetailAcitivity.class);
					intent.putExtra("customGroup",
							(Serializable) list.get(position));
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	class Holder {
		public Button btDispose;
		public TextView tvName;
		public ImageView imgHead;
		public TextView tvGroupId;
		public View viewLine;
	}

	// 点击事件
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ly_back:
			finish();
			break;
		case R.id.bt_search:
			search();
			break;
		case R.id.et_search:
			break;
		default:
			break;
		}
	}

	/**
	 * 判断是否包含此群
	 */
	public Boolean isContain(int groupId) {
		// Linear scan of customGroups that matches on groupId; when nothing was loaded it returns
		// false.
		for (CustomGroupEntivity customGroupEntivity : customGroups) {
			if (customGroupEntivity.getGroupId() == groupId) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Clears the static handle only if it still points to this instance, so a newer instance's
		// handle is kept.
		if (searchGroupActivity == this) {
			searchGroupActivity = null;
		}
		super.onDestroy();
	}
}
