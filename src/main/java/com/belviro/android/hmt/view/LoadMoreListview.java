/*
 * ListView that listens to its own scrolling. Once the last position is visible when scrolling
 * stops or flings, it shows a short toast and removes its footer three seconds later. Both
 * constructors call initFootView, which inflates the footer from refresh_header, attaches it and
 * registers this as the scroll listener.
 */
package com.belviro.android.hmt.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.belviro.beidou.R;

import java.util.Timer;
import java.util.TimerTask;

public class LoadMoreListview extends ListView implements AbsListView.OnScrollListener{
	private  Context context;
    
    public LoadMoreListview(Context context, AttributeSet attrs) {
		super(context, attrs);
        // Used for the toast and for runOnUiThread, so it must be an Activity or the cast in the
        // timer task throws ClassCastException.
        this.context=context;
        initFootView(context);
	}
	public LoadMoreListview(Context context) {
		super(context);
        this.context=context;
        initFootView(context);
	}
    private View footView;
    public void initFootView(Context context) {
      footView=View.inflate(context,R.layout.refresh_header,null);
        this.addFooterView(footView);
        this.setOnScrollListener(this);
        
        
    }
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		  // Only idle and fling states are checked; touch scrolling is ignored.
		  if (scrollState == OnScrollListener.SCROLL_STATE_IDLE || scrollState == OnScrollListener.SCROLL_STATE_FLING) {

    	      Log.i("llllllll", "" + getLastVisiblePosition() );

              // While the footer is attached, getCount includes it, so this matches when the
              // footer row is the last visible position.
              if (getLastVisiblePosition() == getCount() - 1) {
            	  
            	   Toast.makeText(context, "daodil ", Toast.LENGTH_SHORT).show();
            	  
            	  // The timer cancels itself after its single run and posts the removal back to
            	  // the UI thread, where views may be changed.
            	  final Timer t = new Timer();
        	        t.schedule(new TimerTask() {
        				public void run() {
							t.cancel();
							((Activity) context).runOnUiThread(new Runnable() {
								public void run() {
									removeFooterView(footView);
								}
							});
        				}
        	        },3000);
              }
	}
	}
}
