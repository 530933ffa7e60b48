/*
 * Shows the current user's help-request messages as a vertical list. Rows are read from
 * RequestHelpInfoDao and handed to MsgListAdapter, whose callback shows or hides the empty-list
 * image. Loading happens once in initview and again in onMessage whenever a "receive_request"
 * event arrives on the main thread. Both paths skip the query while MyApplication has no hmtUser.
 */
package com.belviro.android.beidou.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.belviro.android.beidou.adapter.MsgListAdapter;
import com.belviro.android.beidou.db.RequestHelpInfoDao;
import com.belviro.android.beidou.entity.MessageEvent;
import com.belviro.android.beidou.entity.RequestHelpInfo;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.beidou.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MsgListFragment extends BaseFragment {


    @Bind(R.id.recyclerview_msglist)
    RecyclerView mRecyclerviewMsglist;

    @Bind(R.id.iv_nomsg)
    ImageView mIvNomsg;

    /**
     * Replaced with a fresh query result on each reload rather than edited in place.
     */
    private List<RequestHelpInfo> mRequestHelpInfos;
    private MsgListAdapter mMsgListAdapter;
    /**
     * Created lazily by whichever of initview or onMessage runs first, using the fragment's
     * activity.
     */
    RequestHelpInfoDao requestHelpInfoDao;




    @Override
    protected int setLayout() {
        return R.layout.fragment_msglist;
    }



    @Override
    public void initview() {
        if (requestHelpInfoDao == null)
            requestHelpInfoDao = new RequestHelpInfoDao(activity);

        mMsgListAdapter = new MsgListAdapter(activity,requestHelpInfoDao);
        // The adapter decides when the list is empty; the fragment only toggles the placeholder
        // image.
        mMsgListAdapter.setOnNoMsgListener(new MsgListAdapter.OnNoMsgListener() {
            @Override
            public void setOnNoMsg() {
                mIvNomsg.setVisibility(View.VISIBLE);
            }

            @Override
            public void setHavaMsg() {
                mIvNomsg.setVisibility(View.GONE);
            }
        });
        mRecyclerviewMsglist.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerviewMsglist.setAdapter(mMsgListAdapter);

        //取出数据
        if (MyApplication.instance.hmtUser != null){
            // Only the rows stored for this user id are loaded.
            mRequestHelpInfos = requestHelpInfoDao.queryAll(MyApplication.instance.hmtUser.getUserid());
            mMsgListAdapter.setdata(mRequestHelpInfos);
        }

        // The subscriber is sticky, so registering also delivers the most recent sticky
        // MessageEvent already posted; it comes last, once the adapter exists. Unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call at the end of initview, so no events reach this fragment
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * eventbus收到消息
     * @param event
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessage(MessageEvent event){
        // Other titles are ignored. The event only triggers a reload: the list is re-read from the
        // database, not taken from the event.
        if (event.mParams.title.equals("receive_request")){//收到求助消息

            if (requestHelpInfoDao == null)
                requestHelpInfoDao = new RequestHelpInfoDao(activity);

            //取出数据
            if (MyApplication.instance.hmtUser != null){
                mRequestHelpInfos = requestHelpInfoDao.queryAll(MyApplication.instance.hmtUser.getUserid());
                mMsgListAdapter.setdata(mRequestHelpInfos);
            }
        }
    }
}
