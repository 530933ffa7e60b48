/*
 * Flips an image on tap with a rotation animation and swaps it between two pictures halfway
 * through. Each click arms enableRefresh; interpolatedTime does the swap once past the midpoint
 * and then disarms it, so each animation swaps only once. flag alternates between the two images.
 */
package com.belviro.android.hmt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belviro.android.hmt.animation.RotateAnimation;
import com.belviro.beidou.R;

/**
 *	旋转动画
 */
public class ReverseActivity extends Activity implements View.OnClickListener, RotateAnimation.InterpolatedTimeListener {
	private ImageView imageView;
	private int flag = 0;
	boolean enableRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reversal);
		imageView = (ImageView) findViewById(R.id.revese);
		imageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		enableRefresh = true;
		// The pivot is the view's current centre, so the image must be laid out before the first
		// tap.
		float cX = imageView.getWidth() / 2.0f;
		float cY = imageView.getHeight() / 2.0f;
		RotateAnimation rotateAnim = new RotateAnimation(cX, cY, true);
		if (rotateAnim != null) {
			rotateAnim.setInterpolatedTimeListener(this);
			rotateAnim.setFillAfter(true);
			imageView.startAnimation(rotateAnim);
		}
	}

	@Override
	public void interpolatedTime(float interpolatedTime) {
		// The swap happens on the first frame past halfway, 0.5, and is not repeated in later
		// frames of the same animation.
		if (enableRefresh && interpolatedTime > 0.5f) {
			// flag 0 shows demo1 and flag 1 shows demo2, so the first tap shows demo1.
			if (flag == 0) {
				imageView.setImageResource(R.mipmap.demo1);
				flag = 1;
			} else if(flag == 1) {
				imageView.setImageResource(R.mipmap.demo2);
				flag = 0;
			}
			enableRefresh = false;
		}
	}
}
