package com.belviro.android.mall.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 获取短信验证码的按钮：setStartTime 后倒计时，期间不能点击，结束或 stopCount 后恢复
 */
public class TimeCountView extends TextView {
    private CountDownTimer timer;
    private CharSequence normalText;

    public TimeCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param seconds 倒计时秒数
     */
    public void setStartTime(long seconds) {
        stopCount();
        normalText = getText();
        setEnabled(false);
        timer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                reset();
            }
        }.start();
    }

    public void stopCount() {
        if (timer != null) {
            timer.cancel();
            reset();
        }
    }

    private void reset() {
        timer = null;
        setText(normalText);
        setEnabled(true);
    }
}
