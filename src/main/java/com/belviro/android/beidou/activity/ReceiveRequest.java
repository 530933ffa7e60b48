/*
 * Shows an incoming help request, with the name, address and avatar taken from the NeedHelpMsg in
 * the "needHelpMsg" extra. Cancel just closes the screen. OK posts the user's own position and
 * address, plus the requester's name, to the accept endpoint and closes at once. When the reply
 * arrives, state 0 starts navigation to the requester's coordinate, and any other state shows a
 * toast saying the request was withdrawn.
 */
package com.belviro.android.beidou.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.belviro.android.beidou.entity.NeedHelpMsg;
import com.belviro.android.beidou.entity.VolacceptRequestEntity;
import com.belviro.android.beidou.tool.NavigationUtil;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.beidou.R;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ReceiveRequest extends FragmentActivity implements View.OnClickListener {
    @Bind(R.id.iv_receiverequest_headpic)
    ImageView mIvReceiverequestHeadpic;
    @Bind(R.id.address)
    TextView mAddress;
    @Bind(R.id.cancel)
    Button mCancel;
    @Bind(R.id.ok)
    Button mOk;
    @Bind(R.id.tv_name)
    TextView mTvName;
    private NeedHelpMsg mNeedHelpMsg;
    private String mName;
    //开始救援的地址
    private String  acceptCallUrl = MyApplication.BEIDOU +"/acceptEmergency.do";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_request);
        ButterKnife.bind(this);
        mNeedHelpMsg = (NeedHelpMsg) getIntent().getSerializableExtra("needHelpMsg");
        //姓名
        mName = mNeedHelpMsg.getUser().getNickname();
        mTvName.setText(mName);
        //地址
        mAddress.setText(mNeedHelpMsg.getCoordinate().getDetailAddress());
        //头像
        Glide.with(this).load(MyApplication.LOGIN_HOST+mNeedHelpMsg.getUser().getHeadpic())
                .error(R.mipmap.zyz_tx)
                .into(mIvReceiverequestHeadpic);
        mCancel.setOnClickListener(this);
        mOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.ok:
                //开始救援
                RequestParams params = new RequestParams(acceptCallUrl);
                params.setMultipart(true);
                params.addQueryStringParameter("wd", "xUtils");
                // Concatenating with "" turns the stored coordinates into text. They are the
                // user's own position, not the requester's.
                params.addBodyParameter("longitude", ""+ MyApplication.instance.getLongitude());
                params.addBodyParameter("latitude", ""+MyApplication.instance.getLatitude());
                // Sends the requester's getName, while the screen shows getNickname.
                params.addBodyParameter("needHelpeName",mNeedHelpMsg.getUser().getName());
                params.addBodyParameter("detailAddress", MyApplication.instance.getAddress());
               //SSOID
                if (MyApplication.instance.getTicketKey() != null) {
                    params.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
                }
                x.http().post(params, new Callback.ProgressCallback<String>() {
                    @Override
                    public void onWaiting() {
                    }
                    @Override
                    public void onStarted() {
                    }
                    @Override
                    public void onLoading(long l, long l1, boolean b) {
                    }
                    @Override
                    public void onCancelled(CancelledException e) {
                    }
                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        // The application context is used because the activity may already have
                        // finished when this callback runs.
                        Toast.makeText(getApplicationContext(), "接受求救失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onSuccess(String s) {
                        VolacceptRequestEntity volacceptRequestEntity = new Gson().fromJson(s, VolacceptRequestEntity.class);
                        // The reply arrives after finish() has been called, so navigation is
                        // started from an activity that is already finishing.
                        if(volacceptRequestEntity.getState()==0) {
                            //导航到求救者位置
                            NavigationUtil.getInStance(ReceiveRequest.this).starNavi(mNeedHelpMsg.getCoordinate().getLatitude(),mNeedHelpMsg.getCoordinate().getLongitude(),ReceiveRequest.this);
                        }else{
                            Toast.makeText(ReceiveRequest.this, "对方已取消求救", Toast.LENGTH_SHORT).show();
                        }


                    }

                    @Override
                    public void onFinished() {
                    }
                });

                // finish() runs as soon as the request is queued, not after the reply, so the
                // screen closes right away on OK.
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Turns off the exit animation, as in ReceiveHelp.
        overridePendingTransition(0, 0);
    }
}
