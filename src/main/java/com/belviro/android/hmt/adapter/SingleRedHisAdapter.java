package com.belviro.android.hmt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.util.MyImageUtils;
import com.belviro.beidou.R;
import com.belviro.hmt.domain.RedPacketsRecorde;
import com.belviro.tools.TimeUtils;

import java.util.List;

/**
 * 一个红包的领取记录：领取人的头像、名字、领取时间和金额。列表由调用方持有，追加后 notifyDataSetChanged 即可。
 */
public class SingleRedHisAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<RedPacketsRecorde> records;
	private final MyImageUtils imageUtils = new MyImageUtils();

	public SingleRedHisAdapter(Context context, List<RedPacketsRecorde> records) {
		this.inflater = LayoutInflater.from(context);
		this.records = records;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.single_red_his_item, parent, false);
			holder = new ViewHolder();
			holder.headPic = (ImageView) convertView.findViewById(R.id.red_his_head);
			holder.name = (TextView) convertView.findViewById(R.id.red_his_name);
			holder.time = (TextView) convertView.findViewById(R.id.red_his_time);
			holder.money = (TextView) convertView.findViewById(R.id.red_his_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RedPacketsRecorde recorde = records.get(position);
		holder.name.setText(recorde.getFriendmarkname());
		imageUtils.bind(holder.headPic, MyApplication.LOGIN_HOST + recorde.getFriendheadpic(), true);
		holder.time.setText(recorde.getTime() == null ? "" : TimeUtils.getAllDateTime(recorde.getTime()));
		holder.money.setText(recorde.getMoney() + "元");
		return convertView;
	}

	static class ViewHolder {
		ImageView headPic;
		TextView name;
		TextView time;
		TextView money;
	}
}
