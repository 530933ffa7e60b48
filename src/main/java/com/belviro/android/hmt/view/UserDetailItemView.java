/*
 * Detail row pairing a title TextView and a detail TextView inflated from hmt_userdetail_item into
 * this layout. Only the two-argument constructor, used by XML inflation, reads tv_title and
 * tv_detail from the custom attribute namespace. The setters change either text afterwards.
 */
package com.belviro.android.hmt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belviro.beidou.R;

public class UserDetailItemView extends RelativeLayout {

	private TextView tvTitle;
	private TextView tvDetail;
	private View itemView;

	public UserDetailItemView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.initView(context);
	}

	public UserDetailItemView(Context context) {
		super(context);
		this.initView(context);
	}

	public UserDetailItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);
		// Missing attributes come back as null, which is passed straight to setText.
		String title = attrs.getAttributeValue("http://schemas.android.com/com.example.com.belviro", "tv_title");
		String detail = attrs.getAttributeValue("http://schemas.android.com/com.example.com.belviro", "tv_detail");
		tvTitle.setText(title);
		tvDetail.setText(detail);
	}
	
	public void initView(Context context) {
		// Inflating with this as root attaches the row and returns this, so itemView is this view
		// itself.
		itemView = View.inflate(context,  R.layout.hmt_userdetail_item, this);
		this.tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
		this.tvDetail = (TextView) itemView.findViewById(R.id.tv_detail);
	}
	
	public void setTvDetail(String string) {
		tvDetail.setText(string);
	}
	
	public void setTvTitle(String string) {
		tvTitle.setText(string);
	}

}
