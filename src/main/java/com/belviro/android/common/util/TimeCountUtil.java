/*
 * Counts down on a button. Each tick disables the button and shows the whole seconds left; on
 * finish the button shows the resend text, becomes clickable again and the TimeCountFinish
 * callback fires. Callers start it with CountDownTimer.start(), and isStart uses the button's
 * clickable state as the running flag.
 */
package com.belviro.android.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.Button;

public class TimeCountUtil extends CountDownTimer {

    //计时完毕后的接口回调
    private TimeCountFinish timeCountFinish;

    /**
     * Each instance updates only the button it was constructed with.
     */
    private Button btn;//显示倒计时的文本控件
    private Activity mActivity;

    public TimeCountUtil(Activity mActivity, long millisInFuture, long countDownInterval, Button btn) {
        super(millisInFuture, countDownInterval);
        this.mActivity = mActivity;
        this.btn = btn;
    }

    @SuppressLint("NewApi")
    @Override
    public void onTick(long millisUntilFinished) {
        btn.setClickable(false);//防止重复点击
        // Integer division truncates, so 59500 ms left shows "59秒".
        btn.setText(millisUntilFinished / 1000 + "秒");//设置倒计时时间

        Spannable span = new SpannableString(btn.getText().toString());//获取按钮的文字
        btn.setText(span);
    }

    @SuppressLint("NewApi")
    @Override
    public void onFinish() {
        btn.setText("重新发送");
        btn.setClickable(true);//重新获得点击
        // setTimeCountFinish must have been called before the countdown ends, since this call has
        // no null check.
        timeCountFinish.changeStateFinish();
    }

    public boolean isStart() {
        // True while a tick has disabled the button and onFinish has not yet re-enabled it.
        return !btn.isClickable() ? true : false;
    }

    public interface TimeCountFinish {
        void changeStateFinish();
    }

    public void setTimeCountFinish(TimeCountFinish timeCountFinish) {
        this.timeCountFinish = timeCountFinish;
    }
}
