package com.belviro.android.hmt.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕 Y 轴的翻转动画：以 (centerX, centerY) 为轴心转半圈，每一帧把进度报给 InterpolatedTimeListener，
 * 使用方在转过一半时换图。rotateIncrease 为 true 时正向转，false 时反向。
 */
public class RotateAnimation extends Animation {

	/** 每一帧的进度（0 到 1） */
	public interface InterpolatedTimeListener {
		void interpolatedTime(float interpolatedTime);
	}

	private static final long DURATION = 800;
	/** 视角距离，越大透视越弱 */
	private static final float DEPTH_Z = 310.0f;

	private final float centerX;
	private final float centerY;
	private final boolean rotateIncrease;
	private Camera camera;
	private InterpolatedTimeListener listener;

	public RotateAnimation(float centerX, float centerY, boolean rotateIncrease) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.rotateIncrease = rotateIncrease;
		setDuration(DURATION);
		setInterpolator(new AccelerateDecelerateInterpolator());
	}

	public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
		this.listener = listener;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (listener != null) {
			listener.interpolatedTime(interpolatedTime);
		}
		float degree = 180 * interpolatedTime;
		// 过了一半后图已换过，再转 180 度让新图正面朝前，不显示镜像
		if (interpolatedTime > 0.5f) {
			degree -= 180;
		}
		if (!rotateIncrease) {
			degree = -degree;
		}
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.translate(0.0f, 0.0f, (float) (DEPTH_Z * Math.sin(Math.PI * interpolatedTime)));
		camera.rotateY(degree);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
