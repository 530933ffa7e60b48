/*
 * Bottom-navigation tab made of an icon and a caption inflated from hmt_home_botton_icon.
 * setSelectStatus switches the icon between a normal and a focused drawable id. setTabSelect
 * separately switches the caption between blue and grey, so a caller must call both to change icon
 * and caption together.
 */
package com.belviro.android.hmt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belviro.beidou.R;

public class HomeTabIndicator extends RelativeLayout {
	
	private ImageView imageIcon;
	private TextView tvtheme;
	private LinearLayout lyTheme;
	private int normalImgId;
	private int focusImgId;

	public HomeTabIndicator(Context context, AttributeSet attrs) {  
        super(context, attrs);  
        this.initView(context); 
    } 
	
	public HomeTabIndicator(Context context) {
		super(context);
		this.initView(context); 
	}


	/**
	 * Inflates into this view itself, so the three children are looked up on this; every setter
	 * depends on them having been found.
	 */
	private void initView(Context context) {
		View.inflate(context,  R.layout.hmt_home_botton_icon,this);
		this.imageIcon = (ImageView) this.findViewById(R.id.image_icon);
		this.tvtheme = (TextView) this.findViewById(R.id.tv_theme);
		this.lyTheme = (LinearLayout) this.findViewById(R.id.ly_theme);

	}
	/**
	 * Sets only the normal icon; focusImgId keeps its earlier value, 0 if never set, which
	 * setSelectStatus(true) then passes to setImageResource.
	 */
	public void setImageIcon(int drawableId) {
		this.normalImgId = drawableId;
		imageIcon.setImageResource(normalImgId);
	}

	public void setImageIcon(int normalImgId, int focusImgId) {
		this.normalImgId = normalImgId;
		this.focusImgId = focusImgId;
		imageIcon.setImageResource(normalImgId);
	}
	
	public void setTvTheme(String theme) {
		tvtheme.setText(theme);
	}


	/**
	 * setTextSize(float) treats size as scaled pixels; the caption starts grey, the same color
	 * setTabSelect uses for unselected.
	 */
	public void setTheme(String theme, int size) {
		tvtheme.setTextSize(size);
		tvtheme.setTextColor(getResources().getColor(R.color.text_grey_color));
		tvtheme.setText(theme);
	}
	
	/**
	 * A null Boolean throws NullPointerException when it is unboxed by the if.
	 */
	public void setTabSelect(Boolean select) {
		if(select) {
			tvtheme.setTextColor(getResources().getColor(R.color.blue_color));
		}else {
			tvtheme.setTextColor(getResources().getColor(R.color.text_grey_color));
		}
	}

	public void setSelectStatus(boolean isSelected) {
		if (isSelected) {
			imageIcon.setImageResource(focusImgId);
		} else {
			imageIcon.setImageResource(normalImgId);
		}
	}

}
