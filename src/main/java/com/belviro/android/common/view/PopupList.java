package com.belviro.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * 长按消息弹出的横排菜单（复制、删除、撤回...）：init 后长按 anchor 即在它上方弹出，点一项回调并关闭
 */
public class PopupList {

	public interface OnPopupListClickListener {
		/**
		 * contextView 为长按的控件，contextPosition 为它在列表中的位置（单个控件时为 0），position 为点的菜单项
		 */
		void onPopupListClick(View contextView, int contextPosition, int position);
	}

	private Context context;
	private View anchorView;
	private List<String> popupItemList;
	private OnPopupListClickListener listener;
	private View indicatorView;
	private PopupWindow popupWindow;

	public void init(Context context, View anchorView, List<String> popupItemList, OnPopupListClickListener listener) {
		this.context = context;
		this.anchorView = anchorView;
		this.popupItemList = popupItemList;
		this.listener = listener;
		anchorView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				show();
				return true;
			}
		});
	}

	/**
	 * 菜单下方指向 anchor 的小三角
	 */
	public void setIndicatorView(View indicatorView) {
		this.indicatorView = indicatorView;
	}

	public View getDefaultIndicatorView(final int width, final int height, final int color) {
		View view = new View(context) {
			private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

			@Override
			protected void onDraw(Canvas canvas) {
				paint.setColor(color);
				Path path = new Path();
				path.moveTo(0, 0);
				path.lineTo(width, 0);
				path.lineTo(width / 2f, height);
				path.close();
				canvas.drawPath(path, paint);
			}
		};
		view.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		return view;
	}

	private void show() {
		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout items = new LinearLayout(context);
		items.setOrientation(LinearLayout.HORIZONTAL);
		items.setBackgroundColor(Color.DKGRAY);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < popupItemList.size(); i++) {
			final int position = i;
			TextView item = new TextView(context);
			item.setText(popupItemList.get(i));
			item.setTextColor(Color.WHITE);
			item.setPadding(padding, padding / 2, padding, padding / 2);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					if (listener != null) {
						listener.onPopupListClick(anchorView, 0, position);
					}
				}
			});
			items.addView(item);
		}
		container.addView(items);
		if (indicatorView != null) {
			if (indicatorView.getParent() instanceof ViewGroup) {
				((ViewGroup) indicatorView.getParent()).removeView(indicatorView);
			}
			container.addView(indicatorView);
		}
		popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] location = new int[2];
		anchorView.getLocationInWindow(location);
		int x = location[0] + (anchorView.getWidth() - container.getMeasuredWidth()) / 2;
		int y = location[1] - container.getMeasuredHeight();
		popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, Math.max(0, y));
	}
}
