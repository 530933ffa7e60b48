package com.belviro.android.hmt.tool;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 请求进行中的遮罩：转圈和一行可选的提示文字
 */
public class SFProgrssDialog extends Dialog {

    private TextView message;

    private SFProgrssDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.argb(0xCC, 0x33, 0x33, 0x33));
        layout.addView(new ProgressBar(context));
        message = new TextView(context);
        message.setTextColor(Color.WHITE);
        message.setVisibility(TextView.GONE);
        layout.addView(message);
        setContentView(layout);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(false);
    }

    public static SFProgrssDialog createProgrssDialog(Context context) {
        return new SFProgrssDialog(context);
    }

    /**
     * 显示遮罩，msg 为空时只转圈
     */
    public void showCustomProgrssDialog(String msg) {
        message.setText(msg);
        message.setVisibility(TextUtils.isEmpty(msg) ? TextView.GONE : TextView.VISIBLE);
        if (!isShowing()) {
            show();
        }
    }

    public void hideCustomProgressDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
