package com.belviro.android.hmt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.util.MyImageUtils;
import com.belviro.beidou.R;
import com.belviro.enums.EnumRecoderType;
import com.belviro.hmt.domain.RedPacketsRecorde;
import com.belviro.hmt.vo.Page;
import com.belviro.tools.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 账单：收到和发出的红包记录合在一起，按时间从新到旧，按月分组；收到记 "+"，发出记 "-"。
 * 两类记录都向 redPacketsRecordeAction.serverGetRecorder 要，结果经 getRecorder 送到这里。
 */
public class BillListActivity extends Activity implements View.OnClickListener {

	public static BillListActivity instance;

	private ListView listView;
	private TextView empty;
	private final List<RedPacketsRecorde> records = new ArrayList<RedPacketsRecorde>();
	/** 列表的行：String 为月份标题，其余为记录 */
	private final List<Object> rows = new ArrayList<Object>();
	private BillAdapter adapter;
	private final MyImageUtils imageUtils = new MyImageUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_bill_list);
		((TextView) findViewById(R.id.top_tv)).setText("账单");
		findViewById(R.id.ly_back).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.bill_list);
		empty = (TextView) findViewById(R.id.bill_empty);
		adapter = new BillAdapter();
		listView.setAdapter(adapter);
		request(EnumRecoderType.RECEVIE);
		request(EnumRecoderType.SEND);
	}

	private void request(EnumRecoderType type) {
		Page page = new Page();
		page.setCurrentPage(1);
		page.setPageSize(600);
		CallUtils.sendClient("redPacketsRecordeAction", "serverGetRecorder",
				new Class<?>[]{EnumRecoderType.class, Page.class}, new Object[]{type, page}, this);
	}

	/**
	 * 服务器返回的一类记录，可在任意线程调用
	 */
	public void getRecorder(final List<RedPacketsRecorde> lists, Page page) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				records.addAll(lists);
				Collections.sort(records, new Comparator<RedPacketsRecorde>() {
					@Override
					public int compare(RedPacketsRecorde a, RedPacketsRecorde b) {
						long ta = a.getTime() == null ? 0 : a.getTime().getTime();
						long tb = b.getTime() == null ? 0 : b.getTime().getTime();
						return ta < tb ? 1 : (ta == tb ? 0 : -1);
					}
				});
				rows.clear();
				SimpleDateFormat month = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
				String last = null;
				for (RedPacketsRecorde recorde : records) {
					String title = month.format(recorde.getTime() == null ? new Date(0) : recorde.getTime());
					if (!title.equals(last)) {
						rows.add(title);
						last = title;
					}
					rows.add(recorde);
				}
				empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ly_back) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	class BillAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return rows.get(position) instanceof String ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object row = rows.get(position);
			if (row instanceof String) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.hmt_bill_group_item, parent, false);
					convertView.findViewById(R.id.tv_group_classfy).setVisibility(View.GONE);
				}
				((TextView) convertView.findViewById(R.id.tv_date)).setText((String) row);
				return convertView;
			}
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.hmt_bill_item, parent, false);
			}
			RedPacketsRecorde recorde = (RedPacketsRecorde) row;
			boolean send = recorde.getType() == EnumRecoderType.SEND;
			((TextView) convertView.findViewById(R.id.bill_name)).setText(recorde.getFriendmarkname());
			((TextView) convertView.findViewById(R.id.bill_type)).setText(send ? "发出红包" : "收到红包");
			((TextView) convertView.findViewById(R.id.bill_time))
					.setText(recorde.getTime() == null ? "" : TimeUtils.getAllDateTime(recorde.getTime()));
			TextView money = (TextView) convertView.findViewById(R.id.bill_money);
			money.setText((send ? "-" : "+") + recorde.getMoney());
			money.setTextColor(getResources().getColor(send ? R.color.bill_money_out : R.color.bill_money_in));
			imageUtils.bind((ImageView) convertView.findViewById(R.id.bill_head),
					MyApplication.LOGIN_HOST + recorde.getFriendheadpic(), true);
			return convertView;
		}
	}
}
