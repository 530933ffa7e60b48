package com.belviro.android.hmt.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 弹出确认框等内容：窗口变暗，点外面或返回键关闭，关闭时恢复亮度
 */
public class PopupWindowUtils {

	/**
	 * 在屏幕中间弹出 content
	 */
	public static PopupWindow popupWindow(View parent, View content, Activity activity) {
		return popupWindowLoaction(parent, content, activity, Gravity.CENTER);
	}

	/**
	 * 按 gravity 弹出 content（如 Gravity.BOTTOM 从底部弹出，宽度占满）
	 */
	public static PopupWindow popupWindowLoaction(View parent, View content, final Activity activity, int gravity) {
		int width = gravity == Gravity.BOTTOM ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
		PopupWindow popupWindow = new PopupWindow(content, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.alpha = 0.6f;
		activity.getWindow().setAttributes(params);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				params.alpha = 1.0f;
				activity.getWindow().setAttributes(params);
			}
		});
		popupWindow.showAtLocation(parent, gravity, 0, 0);
		return popupWindow;
	}
}
