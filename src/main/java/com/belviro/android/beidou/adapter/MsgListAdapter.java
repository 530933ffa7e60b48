/*
 * Lists help requests in a RecyclerView and lets the user dismiss or accept each one. Each row
 * shows a name, date, time, address and head picture. Dismissing asks for confirmation, deletes
 * the row through the DAO and reloads the whole list for the logged-in user. Accepting posts the
 * helper's location and the requester's name to the server, and when the reply's state is 0 it
 * starts navigation to the requester. getItemCount also tells OnNoMsgListener whether the list is
 * empty, so the listener has to be set before the RecyclerView first asks for the count.
 */
package com.belviro.android.beidou.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.belviro.android.beidou.activity.InformationActivity;
import com.belviro.android.beidou.db.RequestHelpInfoDao;
import com.belviro.android.beidou.entity.RequestHelpInfo;
import com.belviro.android.beidou.entity.VolacceptRequestEntity;
import com.belviro.android.beidou.tool.NavigationUtil;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.beidou.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MsgListAdapter extends RecyclerView.Adapter{

    private Context context;

    /**
     * Starts empty so the adapter can be attached before setdata or a delete replaces it.
     */
    private List<RequestHelpInfo>  list = new ArrayList<>();

    private RequestHelpInfoDao requestHelpInfoDao;

    /**
     * Built from the application's BEIDOU base address; acceptRequest posts to it.
     */
    private String acceptCallUrl = MyApplication.BEIDOU +"/acceptEmergency.do";//接受求救的接口


    public MsgListAdapter(Context context, RequestHelpInfoDao requestHelpInfoDao) {
        this.context = context;
        this.requestHelpInfoDao = requestHelpInfoDao;
    }

    /**
     * Keeps the caller's list reference rather than a copy and redraws every row.
     */
    public void setdata(List<RequestHelpInfo> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =View.inflate(context, R.layout.item_msglist,null);
        return new MsgListHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MsgListHolder msgListHolder= (MsgListHolder) holder;
        // The position comes from RecyclerView, so it is always below the size getItemCount last
        // returned.
        RequestHelpInfo requestHelpInfo = list.get(position);

        msgListHolder.mTvName.setText(requestHelpInfo.getName());
        msgListHolder.mTvDate.setText(requestHelpInfo.getDate());
        msgListHolder.mTvTime.setText(requestHelpInfo.getTime());
        msgListHolder.mTvAddress.setText(requestHelpInfo.getAddress());
        // The head picture value is loaded as it is, with no host prefix; head_default is shown if
        // the load fails.
        Glide.with(context).load(requestHelpInfo.getHeadpic()).error(R.mipmap.head_default).into(msgListHolder.mIvHeadpic);


    }

    /**
     * RecyclerView calls this on every layout pass, so the listener hears about the empty or
     * non-empty state each time, not only when it changes. For example, after the last row is
     * deleted the size is 0 and setOnNoMsg is called.
     */
    @Override
    public int getItemCount() {

        if(list.size()==0){
            onNoMsgListener.setOnNoMsg();
        }else{
            onNoMsgListener.setHavaMsg();
        }

        return list.size();
    }

    /**
     * getItemCount calls this with no condition, so setOnNoMsgListener has to run before the
     * adapter is attached.
     */
    OnNoMsgListener onNoMsgListener;

    public interface OnNoMsgListener{
        void setOnNoMsg();
        void setHavaMsg();
    }

    public void setOnNoMsgListener(OnNoMsgListener onNoMsgListener){
        this.onNoMsgListener=onNoMsgListener;
    }

    class MsgListHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.iv_headpic)
        ImageView mIvHeadpic;
        @Bind(R.id.tv_name)
        TextView mTvName;
        @Bind(R.id.tv_date)
        TextView mTvDate;
        @Bind(R.id.tv_time)
        TextView mTvTime;
        @Bind(R.id.tv_address)
        TextView mTvAddress;
        @Bind(R.id.iv_cancel)
        ImageView mIvCancel;
        @Bind(R.id.iv_accept)
        ImageView mIvAccept;

        MsgListHolder(final View view) {
            super(view);
            // Binds the @Bind fields first, because initListener uses mIvCancel and mIvAccept.
            ButterKnife.bind(this, view);
            initListener();
        }

        /**
         * Listeners are set once per holder. Each one finds its row through getAdapterPosition
         * when clicked, so a recycled holder acts on the row it currently shows.
         */
        private void initListener() {
            mIvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alertDialog= new AlertDialog.Builder(context);
                    alertDialog.setTitle("提示");
                    alertDialog.setMessage("是否取消当前救援消息");
                    alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                           // The position is read when the user confirms, not when the dialog
                           // opens.
                           RequestHelpInfo requestHelpInfo= list.get(getAdapterPosition());
                            requestHelpInfoDao.delete(requestHelpInfo);
                            // Rather than removing one item, the list is reloaded from the
                            // database for the current user. After this, list holds whatever the
                            // DAO returns.
                            list=requestHelpInfoDao.queryAll(MyApplication.instance.hmtUser.getUserid());
                            notifyDataSetChanged();
                        }
                    });
                    alertDialog.show();
                }
            });

            // 救援

            mIvAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    acceptRequest();

                }
            });
        }

        //接受救援
        private void acceptRequest() {

            // Captured as final so the asynchronous callback navigates to this request even if the
            // list changes before the reply arrives.
            final RequestHelpInfo requestHelpInfo = list.get(getAdapterPosition());
            RequestParams params = new RequestParams(acceptCallUrl);
            params.setMultipart(true);
            params.addQueryStringParameter("wd", "xUtils");

            // The helper's own position comes from MyApplication, and the empty-string
            // concatenation turns the numbers into strings.
            params.addBodyParameter("longitude",MyApplication.instance.getLongitude()+"");
            params.addBodyParameter("latitude",MyApplication.instance.getLatitude()+"");

            params.addBodyParameter("needHelpeName" , requestHelpInfo.getName());


            // SSOID is sent only when a ticket key exists.
            if (MyApplication.instance.getTicketKey() != null) {
                params.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
            }
            // The post runs asynchronously. Only onSuccess and onError act; the other callbacks
            // are empty.
            x.http().post(params, new Callback.ProgressCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    VolacceptRequestEntity volacceptRequestEntity= new Gson().fromJson(result,VolacceptRequestEntity.class);
                    // State 0 means the acceptance went through, and navigation starts with
                    // latitude first. Any other state shows a toast saying the other party
                    // cancelled the request. The context is cast to InformationActivity, so any
                    // other kind of context would throw here.
                    if(volacceptRequestEntity.getState()==0){
                        NavigationUtil.getInStance((InformationActivity) context).starNavi(requestHelpInfo.getLatitude(),requestHelpInfo.getLongitude(),(InformationActivity)context);
                    }else{
                        Toast.makeText(context,"对方已取消求救",Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Any transport error gets the same retry toast and leaves the list unchanged.
                    Toast.makeText(context,"接受救援失败，请检查网络后重试",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onWaiting() {
                }

                @Override
                public void onStarted() {
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                }
            });

        }
    }
}
