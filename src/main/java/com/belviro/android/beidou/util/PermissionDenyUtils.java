/*
 * Shows a modal popup explaining a denied permission. showDenyPermissionPop fills the layout with
 * the given title and message, then showPop displays it centred over the given view and dims the
 * activity window to half opacity. Any dismissal restores full opacity. The popup is held in one
 * static field, so the confirm button dismisses whichever popup was shown most recently.
 */
package com.belviro.android.beidou.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.beidou.R;

/**
 * 申请灵活受限权限被拒之后的弹窗的工具类<br>
 */
public class PermissionDenyUtils {
    /**
     * Replaced on every show, so an earlier popup that is still open is no longer referenced here.
     */
    private static PopupWindow popupWindow;
    
	/**
	 * @param fatherView 弹窗展示在父控件的中央
	 */
	public static void showDenyPermissionPop(Activity context, String title, String message, View fatherView){
		// The activity passed in is the one whose window gets dimmed and later restored.
		View popView = initPopView(context,title, message);
		showPop(context, popView, fatherView);
	}

	private static View initPopView(Context context, String title, String message) {
		View view = LayoutInflater.from(context).inflate(R.layout.denypermissionpop, null);
		TextView permission_title = (TextView) view.findViewById(R.id.permission_title);
		TextView permission_message = (TextView) view.findViewById(R.id.permission_message);
		Button confirm = (Button) view.findViewById(R.id.confirm);
		permission_title.setText(title);
		permission_message.setText(message);

		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		
		return view;
	}
	
	private static void showPop(final Activity activity, View popView, View fatherArea) {
		popupWindow = new PopupWindow(popView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		
		// Shown before the dim is applied; the dismiss listener is attached after showing but
		// before any user interaction.
		popupWindow.showAtLocation(fatherArea, Gravity.CENTER, 0, 0);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		//设置背景颜色变暗
		backgroundAlpha(activity,0.5f);
		popupWindow.update();
		// Restores opacity 1 on every dismissal, whether through the confirm button or any other
		// way of closing the popup.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				//恢复屏幕亮度
				backgroundAlpha(activity,1f);
			}
		});
	}

	/***
	 * 设置添加屏幕的背景透明度
	 */
	private static void backgroundAlpha(Activity activity,float bgAlpha) {
		android.view.WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Window alpha runs from 0, fully transparent, to 1, opaque; 0.5 is used while the popup
		// is open.
		lp.alpha = bgAlpha; //0.0-1.0
		activity.getWindow().setAttributes(lp);
	}

}
