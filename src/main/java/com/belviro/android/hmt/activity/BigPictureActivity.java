/*
 * Shows the image file named by the intent's path extra full screen in a zoomable PhotoView, and
 * closes on a tap. The view's Info is read right after the bitmap is set; it drives the opening
 * animation and is reused as the target of the closing one.
 */
package com.belviro.android.hmt.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.belviro.beidou.R;

public class BigPictureActivity extends Activity {
	PhotoView mImg2;
	Info mRectF;
	RelativeLayout pic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_picture);
		pic= (RelativeLayout) findViewById(R.id.id_pic);
		mImg2 = (PhotoView) findViewById(R.id.img2);
		String path=getIntent().getStringExtra("path");
		// decodeFile returns null when the file is missing or cannot be decoded, leaving the view
		// empty.
		Bitmap bp=BitmapFactory.decodeFile(path);

		mImg2.setImageBitmap(bp);
		pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				
			}
			});
		mRectF = mImg2.getInfo();
        mImg2.animaFrom(mRectF);
        mImg2.enable();
        
        mImg2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mImg2.animaTo(mRectF, new Runnable() {
					//返回图片位子还原
                    @Override
                    public void run() {
                        mImg2.setVisibility(View.GONE);
                    }
                });
                // finish is called right away rather than from the animation's end callback.
                finish();//返回上一级页面
			}
		});
		
		
	}
	

	
}
