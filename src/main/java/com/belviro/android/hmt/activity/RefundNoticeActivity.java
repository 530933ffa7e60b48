/*
 * Lists the current user's refund notices from the local database. onCreate loads the rows with an
 * xUtils DbManager query on userId before it sets the adapter, and the inner adapter reads the
 * activity's list field directly. If the query throws, the list stays null, the adapter shows no
 * rows and a toast reports the failure.
 */
package com.belviro.android.hmt.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.entity.RefundNoticeEntity;
import com.belviro.android.hmt.util.AdapteScreenUtils;
import com.belviro.beidou.R;
import com.belviro.tools.TimeUtils;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 退款通知列表
 */
public class RefundNoticeActivity extends BaseActivity {
	private List<RefundNoticeEntity> list;
	private ListView listView;
	private RefundNoticeAdapter refundNoticeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_notice);
		// Loaded before the adapter is attached, so the first getCount call already sees the rows.
		getDataFromDb();
		LinearLayout ly_back = (LinearLayout) this.findViewById(R.id.ly_back);
		TextView tv_title = (TextView) findViewById(R.id.top_tv);
		ImageView imageView = (ImageView) findViewById(R.id.top_iv_right);
		listView = (ListView) findViewById(R.id.lv_refund);
		refundNoticeAdapter = new RefundNoticeAdapter();
		listView.setAdapter(refundNoticeAdapter);
		listView.setSelection(refundNoticeAdapter.getCount());
		tv_title.setText("退款通知");
		imageView.setVisibility(View.GONE);
		ly_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


	class RefundNoticeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// list is null when loading failed, so the count falls back to zero.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are looked up by position inside getView, so getItem and getItemId are not used
			// for lookup.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			RefundNoticeEntity entity = list.get(i);
			// A fresh row is inflated on every call and the recycled view is ignored.
			view = View.inflate(RefundNoticeActivity.this, R.layout.refund_notice_list_item, null);
			LinearLayout ly_notice = (LinearLayout) view.findViewById(R.id.ly_notice);
			AdapteScreenUtils.adapteScreen(RefundNoticeActivity.this, ly_notice, 340, ViewGroup.LayoutParams.WRAP_CONTENT);
			TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
			TextView tv_title_time = (TextView) view.findViewById(R.id.tv_title_time);
			TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
			TextView tv_reason = (TextView) view.findViewById(R.id.tv_reason);
			// The same payment time is shown twice: as a short date and as a full date-time.
			tv_time.setText(TimeUtils.getSimDate(entity.getPaymenttime()));
			tv_title_time.setText(TimeUtils.getAllDateTime(entity.getPaymenttime()));
			tv_reason.setText(entity.getReason());
			tv_money.setText(entity.getMoney() + "");
			return view;
		}
	}
	public void getDataFromDb() {
		DbManager dm;
		try {
			dm = Dbutils.getInstance().getDM();
			// Filters on the logged-in user's id, so hmtUser must be set before this screen opens.
			WhereBuilder b = WhereBuilder.b("userId", "=", MyApplication.instance.hmtUser.getUserid());
			List<RefundNoticeEntity> refundNoticeEntities =
					dm.selector(RefundNoticeEntity.class).where(b).findAll();
			list = refundNoticeEntities;
		} catch (DbException e) {
			// On failure list keeps its earlier value, which is null on first load.
			e.printStackTrace();
			Toast.makeText(this, "退款通知加载失败", Toast.LENGTH_SHORT).show();
		}
	}
}
