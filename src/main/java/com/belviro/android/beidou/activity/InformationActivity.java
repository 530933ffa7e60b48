/*
 * Hosts two message fragments in one container. The summary fragment is shown first, and
 * changetoMsgList swaps in the list fragment on the back stack so Back returns to the summary.
 * While started, the activity listens on the default EventBus for sticky MessageEvents. It
 * forwards the payload of those titled receive_request to the summary fragment.
 */
package com.belviro.android.beidou.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belviro.android.beidou.entity.MessageEvent;
import com.belviro.android.beidou.fragment.MsgListFragment;
import com.belviro.android.beidou.fragment.TotalMsgFragment;
import com.belviro.beidou.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InformationActivity extends FragmentActivity {

    private static final String TOTALMSG = "totalmsg";
    private static final String MSGLIST = "msglist";
    @Bind(R.id.msg_back)
    ImageView mMsgBack;
    private FragmentManager mSupportFragmentManager;
    private TotalMsgFragment mTotalMsgFragment;
    private MsgListFragment mMsgListFragment;
    private Fragment[] mFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_information);
        ButterKnife.bind(this);
        initState();
        initView();
        initFragment();
    }

    private void initState() {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private void initView() {
        mMsgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the superclass back handling, so a back-stacked list fragment is
                // popped to the summary before the activity itself finishes.
                InformationActivity.super.onBackPressed();
            }
        });
    }

    private void initFragment() {
        mTotalMsgFragment = new TotalMsgFragment();
        mMsgListFragment = new MsgListFragment();
        mFragments = new Fragment[]{mTotalMsgFragment, mMsgListFragment};
        mSupportFragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = mSupportFragmentManager.beginTransaction();
        // Added without a back stack entry, so the summary fragment is the bottom screen and Back
        // from it leaves the activity.
        ft.replace(R.id.fl_container, mTotalMsgFragment, TOTALMSG);
        ft.commit();
    }

    public void changetoMsgList() {
        FragmentTransaction ft=mSupportFragmentManager.beginTransaction();
        ft.replace(R.id.fl_container,mMsgListFragment,MSGLIST);
        // The back stack entry lets Back undo this swap and show the summary fragment again.
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration spans onStart to onStop. Because the subscriber is sticky, the last posted
        // MessageEvent is delivered right after registering, even if it was posted while the
        // activity was stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN )
    public void onMessage(MessageEvent event){
        // Only the receive_request title is handled, and events with any other title are ignored.
        // Delivery is on the main thread, so the fragment can update views directly.
        if(event.mParams.title.equals("receive_request")){
            mTotalMsgFragment.notify2Change(event.mParams.obj);
        }
    }

}
