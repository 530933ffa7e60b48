/*
 * Shows who is coming to help, using the ProviderHelper passed as the "replyMsg" extra. On OK it
 * starts navigation to that helper's coordinate and closes. On creation it also posts a
 * "receive_help" MessageEvent on the default EventBus so subscribers learn that the reply arrived.
 */
package com.belviro.android.beidou.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belviro.android.beidou.entity.MessageEvent;
import com.belviro.android.beidou.entity.MessageEventParams;
import com.belviro.android.beidou.entity.ProviderHelper;
import com.belviro.android.beidou.tool.NavigationUtil;
import com.belviro.beidou.R;

import org.greenrobot.eventbus.EventBus;

public class ReceiveHelp extends FragmentActivity implements View.OnClickListener {
    @Bind(R.id.ok)
    Button mOk;
    @Bind(R.id.tv_name)
    TextView mTvName;
    @Bind(R.id.receive_help_headpic)
    ImageView mReceiveHelpHeadpic;
    @Bind(R.id.receive_help_address)
    TextView mReceiveHelpAddress;
    //救援者信息和地址
    private ProviderHelper mProviderHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_help);
        ButterKnife.bind(this);
        EventBus.getDefault().post(new MessageEvent(new MessageEventParams("receive_help", null)));
        // The extra must be present, because the volunteer and the coordinate are read from it
        // without checks.
        mProviderHelper = (ProviderHelper) getIntent().getSerializableExtra("replyMsg");
        String name = mProviderHelper.getVolunteer().getName();
        String detailAddress = mProviderHelper.getCoordinate().getDetailAddress();
        mTvName.setText(name);
        // A null or empty address leaves the layout's own text in place.
        if (!TextUtils.isEmpty(detailAddress)) {
            mReceiveHelpAddress.setText(detailAddress);
        }

        mOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                Double longitude = mProviderHelper.getCoordinate().getLongitude();
                Double latitude = mProviderHelper.getCoordinate().getLatitude();

                // Latitude goes first and longitude second, the order starNavi takes. The screen
                // closes right after navigation is started.
                NavigationUtil.getInStance(ReceiveHelp.this).starNavi(latitude, longitude,ReceiveHelp.this);
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing 0, 0 turns off the transition animation when this screen leaves.
        overridePendingTransition(0, 0);
    }
}
