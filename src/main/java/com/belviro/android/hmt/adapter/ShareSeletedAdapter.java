package com.belviro.android.hmt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.activity.ShareActivity;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.ShareEntity;
import com.belviro.android.hmt.util.MyImageUtils;
import com.belviro.beidou.R;

import java.util.List;

/**
 * 分享时已选中的好友和群，横排显示头像和名字；点一项即取消选中。
 */
public class ShareSeletedAdapter extends RecyclerView.Adapter<ShareSeletedAdapter.Holder> {
	private final ShareActivity activity;
	private final List<ShareEntity> list;
	private final MyImageUtils imageUtils = new MyImageUtils();

	public ShareSeletedAdapter(Context context, List<ShareEntity> list) {
		this.activity = (ShareActivity) context;
		this.list = list;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.share_selected_item, parent, false));
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		final ShareEntity shareEntity = list.get(position);
		holder.name.setText(shareEntity.getName());
		// 好友头像在登录服务器上，群头像在 IM 服务器上
		String host = EnumLocalMessageType.MESSAGE_PRIVATE.name().equals(shareEntity.getType())
				? MyApplication.LOGIN_HOST : MyApplication.HMT_HOST;
		imageUtils.bind(holder.head, host + shareEntity.getHeadPic(), true);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.processRemoveSelet(shareEntity.getSourceEntity());
			}
		});
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	static class Holder extends RecyclerView.ViewHolder {
		final ImageView head;
		final TextView name;

		Holder(View itemView) {
			super(itemView);
			head = (ImageView) itemView.findViewById(R.id.share_selected_head);
			name = (TextView) itemView.findViewById(R.id.share_selected_name);
		}
	}
}
