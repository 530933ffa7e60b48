/*
 * Shows a full-screen, focusable popup centered over parent and dims the activity window to alpha
 * 0.6 while it is open. A dismiss listener sets alpha back to 1. The two methods differ only in
 * background: an empty BitmapDrawable or null.
 */
package com.belviro.android.common.tool;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;

public class PopWindowTools
{
	
	public static PopupWindow getPopWindow(final Activity mActivity, View contentView, View parent)
	{
		final PopupWindow popWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// A non-null background is what lets older Android versions dismiss the popup on outside
		// touches and back presses.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置半透明度
		final LayoutParams params = mActivity.getWindow().getAttributes();
		params.alpha = 0.6f;
		mActivity.getWindow().addFlags(LayoutParams.FLAG_DIM_BEHIND);
		mActivity.getWindow().setAttributes(params);
		// 当消失时恢复
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				// The same params object read before showing is reused, so only its alpha changes
				// back while the other window attributes keep their captured values.
				params.alpha = 1f;
				mActivity.getWindow().setAttributes(params);
			}
		});
		// 设置frame的位置弹出
		popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		return popWindow;
	}
	
	public static PopupWindow getReturnInvalidatePopWindow(final Activity mActivity, View contentView, View parent)
	{
		final PopupWindow popWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// With a null background the popup does not get that outside-touch dismissal on older
		// Android versions.
		popWindow.setBackgroundDrawable(null);
		// 设置半透明度
		final LayoutParams params = mActivity.getWindow().getAttributes();
		params.alpha = 0.6f;
		mActivity.getWindow().addFlags(LayoutParams.FLAG_DIM_BEHIND);
		mActivity.getWindow().setAttributes(params);
		// 当消失时恢复
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				params.alpha = 1f;
				mActivity.getWindow().setAttributes(params);
			}
		});
		// 设置frame的位置弹出
		popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		return popWindow;
	}
}
