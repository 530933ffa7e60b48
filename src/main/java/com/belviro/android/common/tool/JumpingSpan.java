package com.belviro.android.common.tool;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

/**
 * 让 TextView 中的一个字上下跳动的 Span。每个字一个实例：动画周期 loopDuration 毫秒，
 * 第 position 个字晚 position * waveCharDelay 毫秒起跳，跳动只占周期的 animatedRange 部分，
 * 一排字连起来像波浪。跳动高度为字高的一半。TextView 离开窗口后停止动画。
 */
public class JumpingSpan extends ReplacementSpan implements ValueAnimator.AnimatorUpdateListener {

    private final TextView textView;
    private final int loopDuration;
    private final int delay;
    private final float animatedRange;
    private ValueAnimator jumpAnimator;
    private int shift;

    public JumpingSpan(TextView textView, int loopDuration, int position, int waveCharDelay, float animatedRange) {
        this.textView = textView;
        this.loopDuration = loopDuration;
        this.delay = waveCharDelay * position;
        this.animatedRange = animatedRange;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            paint.getFontMetricsInt(fm);
        }
        return (int) paint.measureText(text, start, end);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        if (jumpAnimator == null) {
            startAnimator(paint);
        }
        canvas.drawText(text, start, end, x, y + shift, paint);
    }

    private void startAnimator(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        int height = (int) ((fm.descent - fm.ascent) / 2);
        jumpAnimator = ValueAnimator.ofInt(0, -height, 0, 0);
        jumpAnimator.setDuration(loopDuration);
        jumpAnimator.setStartDelay(delay);
        jumpAnimator.setRepeatCount(ValueAnimator.INFINITE);
        jumpAnimator.setRepeatMode(ValueAnimator.RESTART);
        jumpAnimator.setInterpolator(new JumpInterpolator(animatedRange));
        jumpAnimator.addUpdateListener(this);
        jumpAnimator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // 控件已不在窗口上时停止，避免一直重绘
        if (!textView.isAttachedToWindow()) {
            animation.cancel();
            return;
        }
        shift = (Integer) animation.getAnimatedValue();
        textView.invalidate();
    }

    /**
     * 只在周期的前 animatedRange 部分跳动，其余时间停在原位
     */
    private static class JumpInterpolator extends LinearInterpolator {
        private final float range;

        JumpInterpolator(float range) {
            this.range = range;
        }

        @Override
        public float getInterpolation(float input) {
            if (input > range) {
                return 1f;
            }
            return input / range;
        }
    }
}
