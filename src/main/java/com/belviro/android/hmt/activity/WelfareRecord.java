/*
 * Shows a user's red-packet records in two paged lists, one for received and one for sent, along
 * with money totals. onCreate builds the views and sends two requests through Client.INSTANCE: one
 * for the totals and one for page 1 of the received records. Results come back through the public
 * setMoney and getRecorder, which hand their view work to the UI thread. The pouchWay flag records
 * which tab is selected: the tab buttons flip it and reload page 1, and onLoadMore reads it to
 * pick the page counter and record type. Both adapters hold the activity's own lists, so rows
 * appear by appending to getLongList or sendLongList and notifying.
 */
package com.belviro.android.hmt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.MyImageUtils;
import com.belviro.beidou.R;
import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.enums.EnumRecoderType;
import com.belviro.hmt.domain.RedPacketsRecorde;
import com.belviro.hmt.vo.Page;
import com.belviro.tools.Client;
import com.belviro.tools.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Registered as the XListView listener of both lists, so one onLoadMore serves both tabs and must
 * use pouchWay to tell them apart.
 */
public class WelfareRecord extends Activity implements XListView.IXListViewListener {
    // ------------上部文字设置-------------------
    private LinearLayout topBack;
    private TextView topBackText;
    private TextView topText;
    private TextView topRightText;
    // ----------------------------
    private Button mButtonLeft;
    private Button mButtonRight;
    private TextView totalMoney;
    private XListView getList, sendList;
    /**
     * Backing lists passed by reference to the two adapters, so they are cleared and appended in
     * place rather than replaced.
     */
    private List<RedPacketsRecorde> getLongList, sendLongList;
    /**
     * True while the received tab is selected, false for sent; it starts true to match the
     * received list that onCreate loads.
     */
    private boolean pouchWay = true;
    /**
     * Copied from the most recent reply's Page and used to decide whether the list that reply
     * fills keeps its load-more footer.
     */
    private boolean isNextPage = false;
    private SFProgrssDialog sfProgrssDialog;
    public MyImageUtils imageUtils;
    private pouchRecevieAdapter receiveAdapter;
    private pouchSendAdapter sendAdapter;
    /**
     * Last page requested per record type; reset to 1 on each tab reload and pre-incremented in
     * onLoadMore, so the first load-more after a reload asks for page 2.
     */
    private int receivePageNo = 1;
    private int sendPageNo = 1;

    /**
     * Most recently created instance, assigned in onCreate; public and static so it can be reached
     * without holding a reference to the activity.
     */
    public static WelfareRecord mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welfare_record);
        mActivity = this;
        getLongList = new ArrayList<RedPacketsRecorde>();
        sendLongList = new ArrayList<RedPacketsRecorde>();

        sfProgrssDialog = SFProgrssDialog.createProgrssDialog(mActivity);
        // Lets the back key dismiss the loading dialog while a request is outstanding.
        sfProgrssDialog.setCancelable(true);
        imageUtils = new MyImageUtils();
        // initView runs before the two requests because setMoney and getRecorder write to views
        // that it assigns.
        initView();
        getMoney();
        getPouchCount();
    }

    private void initView() {

        getList = (XListView) findViewById(R.id.get_pouth_listview);
        // Only load-more is active on each list, and auto-load fires it when the user scrolls to
        // the end; pull-to-refresh stays off, which is why onRefresh is empty.
        getList.setPullRefreshEnable(false);
        getList.setPullLoadEnable(true);
        getList.setAutoLoadEnable(true);
        getList.setXListViewListener(this);

        sendList = (XListView) findViewById(R.id.send_pouth_listview);
        sendList.setPullRefreshEnable(false);
        sendList.setPullLoadEnable(true);
        sendList.setAutoLoadEnable(true);
        sendList.setXListViewListener(this);

        //--------------------顶上是相关设置
        topBackText = (TextView) findViewById(R.id.tv_back);
        topBackText.setText("返回");

        topText = (TextView) findViewById(R.id.tv_top);
        topText.setText("红包记录");

        topRightText = (TextView) findViewById(R.id.top_tv_right);
        // The right-hand header text starts hidden in the layout state this code assumes, and is
        // shown here as the entry to BillListActivity.
        topRightText.setVisibility(View.VISIBLE);

        topRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WelfareRecord.this, BillListActivity.class);
                startActivity(intent);
            }
        });

        topBack = (LinearLayout) findViewById(R.id.ly_back);
        topBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //--------------------总钱
        totalMoney = (TextView) findViewById(R.id.money);


        //--------------------左边点击后显示钱数目状态变化
        mButtonLeft = (Button) findViewById(R.id.button_left);
        // Left tab selects received records: it swaps which list is visible, swaps the two
        // buttons' colours, and reloads received page 1 from scratch.
        mButtonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pouchWay = true;
                getList.setVisibility(View.VISIBLE);
                sendList.setVisibility(View.GONE);

                mButtonLeft.setBackgroundColor(getResources().getColor(R.color.welfare_pouch_button_press));
                mButtonRight.setBackgroundColor(getResources().getColor(R.color.welfare_pouch_button_normal));

                mButtonLeft.setTextColor(getResources().getColor(R.color.popwindow_dismiss));
                mButtonRight.setTextColor(getResources().getColor(R.color.Welfare_button_press));

                // Reloads from page 1, dropping rows already shown for this tab.
                getPouchCount();
            }
        });
        //--------------------右边点击后显示钱数目状态变化
        mButtonRight = (Button) findViewById(R.id.button_right);
        mButtonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the left tab for sent records; setting pouchWay to false makes later
                // load-more requests ask for SEND pages.
                pouchWay = false;
                sendList.setVisibility(View.VISIBLE);
                getList.setVisibility(View.GONE);
                mButtonRight.setBackgroundColor(getResources().getColor(R.color.welfare_pouch_button_press));
                mButtonLeft.setBackgroundColor(getResources().getColor(R.color.welfare_pouch_button_normal));

                mButtonLeft.setTextColor(getResources().getColor(R.color.Welfare_button_press));
                mButtonRight.setTextColor(getResources().getColor(R.color.popwindow_dismiss));

                sendPouchCount();
            }
        });
    }

    /**
     * Sends a no-argument request with the session ticket; nothing here waits for the answer or
     * updates the views.
     */
    private void getMoney() {
        Call call = new Call(EnumClient.ANDRIOD,
                "redPacketsRecordeAction", "getTatalMoney", new Class<?>[]{},
                new Object[]{}, MyApplication.instance.getTicketKey());
        Client.INSTANCE.writeObject(call, false);
    }

    /**
     * Each null total is shown as zero; for example a received total of 12.5 makes the left button
     * read 共收到：12.5元, and a null one reads 共收到：0元. The work runs through runOnUiThread so the
     * method can be called from a non-UI thread.
     */
    public void setMoney(final Double accountMoney, final Double sendMoney, final Double recevieMoney) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (accountMoney != null) {
                    totalMoney.setText("" + String.valueOf(accountMoney));
                } else {
                    totalMoney.setText("0");
                }
                if (recevieMoney != null) {
                    mButtonLeft.setText("共收到：" + String.valueOf(recevieMoney) + "元");
                } else {
                    mButtonLeft.setText("共收到：0元");
                }
                if (sendMoney != null) {
                    mButtonRight.setText("共发出：" + String.valueOf(sendMoney) + "元");
                } else {
                    mButtonRight.setText("共发出：0元");
                }

            }
        });
    }


    //收到的红包时
    private void getPouchCount() {
        receivePageNo = 1;
        // The list is cleared and the adapter notified before the request goes out, so old rows
        // vanish at once instead of lingering until the reply.
        getLongList.clear();
        if (receiveAdapter != null) {
            receiveAdapter.notifyDataSetChanged();
        }
        Page page = new Page();
        page.setCurrentPage(1);
        // One request asks for up to 600 records; later pages are fetched by onLoadMore with the
        // same size.
        page.setPageSize(600);
        Call call = new Call(EnumClient.ANDRIOD,
                "redPacketsRecordeAction", "serverGetRecorder", new Class<?>[]{EnumRecoderType.class,
                Page.class}, new Object[]{EnumRecoderType.RECEVIE, page}, MyApplication.instance.getTicketKey());
        Client.INSTANCE.writeObject(call, false);
        // Hidden again only by the last runnable that getRecorder posts.
        sfProgrssDialog.show();
    }

    //发出的红包时
    private void sendPouchCount() {
        // Same reset-and-request sequence as getPouchCount, for SEND records and sendPageNo.
        sendPageNo = 1;
        sendLongList.clear();
        if (sendAdapter != null) {
            sendAdapter.notifyDataSetChanged();
        }
        Page page = new Page();
        page.setCurrentPage(1);
        page.setPageSize(600);
        Call call = new Call(EnumClient.ANDRIOD,
                "redPacketsRecordeAction", "serverGetRecorder", new Class<?>[]{EnumRecoderType.class,
                Page.class}, new Object[]{EnumRecoderType.SEND, page}, MyApplication.instance.getTicketKey());
        Client.INSTANCE.writeObject(call, false);
        sfProgrssDialog.show();
    }

    //服务端调用渲染界面
    public void getRecorder(final List<RedPacketsRecorde> lists, Page page) {
        // Assigned on the calling thread before any runnable is posted; the runnables read it
        // later on the UI thread.
        isNextPage = page.isHasNext();
        // Posts one runnable per record, each switching on that record's own type; for three SEND
        // records the first runnable appends all three to sendLongList and creates or notifies the
        // adapter, and the other two only notify again.
        for (int i = 0; i < lists.size(); i++) {
            final RedPacketsRecorde pouch = lists.get(i);
            final int index = i;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (pouch.getType()) {
                        case SEND:
                            // Each reply brings its own list to the front, even when the user has
                            // since switched tabs.
                            sendList.setVisibility(View.VISIBLE);
                            getList.setVisibility(View.GONE);
                            // The incoming records are appended to sendLongList once per
                            // response; the adapter is created on the first response and
                            // notified after that.
                            if (index == 0) {
                                sendLongList.addAll(lists);
                            }
                            if (sendAdapter == null) {
                                sendAdapter = new pouchSendAdapter(sendLongList);
                                sendList.setAdapter(sendAdapter);
                            } else {
                                sendAdapter.notifyDataSetChanged();
                            }
                            // The footer stays only while the server reports another page;
                            // stopLoadMore ends the footer's loading state so a later scroll can
                            // trigger the next request.
                            sendList.setPullLoadEnable(isNextPage);
                            sendList.stopLoadMore();
                            break;
                        case RECEVIE:
                            getList.setVisibility(View.VISIBLE);
                            sendList.setVisibility(View.GONE);
                            // Same one-time append as the SEND branch, into getLongList and the
                            // received adapter.
                            if (index == 0) {
                                getLongList.addAll(lists);
                            }
                            if (receiveAdapter == null) {
                                receiveAdapter = new pouchRecevieAdapter(getLongList);
                                getList.setAdapter(receiveAdapter);
                            } else {
                                receiveAdapter.notifyDataSetChanged();
                            }
                            getList.setPullLoadEnable(isNextPage);
                            getList.stopLoadMore();
                            break;
                        default:

                            break;
                    }
                }
            });
        }
        // Hidden on the UI thread, after the per-record runnables posted above.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty reply posts no per-record runnable, so the footer would otherwise never
                // be updated; the list is chosen by pouchWay, since there is no record type to
                // read.
                if (lists.isEmpty()) {
                    XListView list = pouchWay ? getList : sendList;
                    list.setPullLoadEnable(isNextPage);
                    list.stopLoadMore();
                }
                // Posted after every per-record runnable, so the dialog closes once all rows of
                // this reply are in place.
                sfProgrssDialog.hide();
            }
        });
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Pre-increment stores the new page number back into the counter, so each scroll to the
        // end asks for the next page of the selected type. The loading dialog is not shown for
        // these requests.
        if (pouchWay) {
            Page page = new Page();
            page.setCurrentPage(++receivePageNo);
            page.setPageSize(600);
            Call call = new Call(EnumClient.ANDRIOD,
                    "redPacketsRecordeAction", "serverGetRecorder", new Class<?>[]{EnumRecoderType.class,
                    Page.class}, new Object[]{EnumRecoderType.RECEVIE, page}, MyApplication.instance.getTicketKey());
            Client.INSTANCE.writeObject(call, false);
        } else {
            Page pagege = new Page();
            pagege.setCurrentPage(++sendPageNo);
            pagege.setPageSize(600);
            Call callll = new Call(EnumClient.ANDRIOD,
                    "redPacketsRecordeAction", "serverGetRecorder", new Class<?>[]{EnumRecoderType.class,
                    Page.class}, new Object[]{EnumRecoderType.SEND, pagege}, MyApplication.instance.getTicketKey());
            Client.INSTANCE.writeObject(callll, false);
        }
    }

    private String getTime() {
        // Formats the current time in month-day hour:minute form with a Chinese locale.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }


    /**
     * ViewHolder当前自定义组件，存放指定特定条目里的所有控件，存放一次，重用一次，省略加载布局的时间
     * ViewHolder,为了减少不必要的 找视图 的代码.
     */
    class ViewHolder {
        ImageView headPic;
        TextView name;
        TextView time;
        TextView type;
        TextView money;
    }

    class pouchRecevieAdapter extends BaseAdapter {
        /**
         * Same object as the activity's getLongList, so changes made there show up after
         * notifyDataSetChanged.
         */
        List<RedPacketsRecorde> pouchList = null;

        public pouchRecevieAdapter(List<RedPacketsRecorde> pouchList) {
            super();
            this.pouchList = pouchList;
        }

        @Override
        public int getCount() {
            return pouchList.size();
        }

        @Override
        public Object getItem(int position) {
            return pouchList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id, so ids are not stable when the list is cleared and
            // refilled.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            if (convertView == null) {
                // 没有可复用的条目时加载布局并缓存其中的控件
                viewHolder = new ViewHolder();

                // Inflated with a null parent, so the row's own root layout parameters are not
                // applied against the list.
                convertView = LayoutInflater.from(WelfareRecord.this).inflate(
                        R.layout.welfare_pouch_item, null);

                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.headPic = (ImageView) convertView.findViewById(R.id.head_pic);
                viewHolder.time = (TextView) convertView.findViewById(R.id.time);
                viewHolder.type = (TextView) convertView.findViewById(R.id.order);
                viewHolder.money = (TextView) convertView.findViewById(R.id.money);
                // 将ViewHolder存到convertView中
                convertView.setTag(viewHolder);
            } else {
                // 从convertView中取出缓存的ViewHolder
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final RedPacketsRecorde pouch = pouchList.get(position);
            viewHolder.name.setText(pouch.getFriendmarkname());
            // The head picture path from the record is appended to LOGIN_HOST to form the image
            // address handed to imageUtils.
            String pouchHeadPicUrl = MyApplication.LOGIN_HOST + pouch.getFriendheadpic();
            imageUtils.bind(viewHolder.headPic, pouchHeadPicUrl, true);
            pouch.getTime();
            viewHolder.time.setText(TimeUtils.getAllDateTime(pouch.getTime()));
            // Visibility is reset on every bind because a recycled row may have been hidden by an
            // earlier normal packet.
            viewHolder.type.setVisibility(View.VISIBLE);
            // Three packet kinds get a one-character badge; a normal packet hides the badge, and
            // any other kind keeps whatever text the recycled row already had.
            switch (pouch.getPacekettype()) {
                case RED_PACKETS_FOR_FAN:
                    viewHolder.type.setText("趣");
                    break;
                case RED_PACKETS_FOR_LUCKY:
                    viewHolder.type.setText("拼");
                    break;
                case RED_PACKETS_PASSWORD:
                    viewHolder.type.setText("令");
                    break;
                case RED_PACKETS_NORMAL:
                    viewHolder.type.setVisibility(View.GONE);

                default:
                    break;
            }
            // The amount is concatenated as returned by getMoney, followed by the yuan sign.
            viewHolder.money.setText(pouch.getMoney() + "元");

            return convertView;
        }
    }

    /**
     * Binds rows exactly as pouchRecevieAdapter does, with the same row layout and badges, but
     * over sendLongList.
     */
    class pouchSendAdapter extends BaseAdapter {
        /**
         * Same object as the activity's sendLongList, shared so getRecorder's appends and
         * sendPouchCount's clear reach this adapter.
         */
        List<RedPacketsRecorde> pouchList = null;

        public pouchSendAdapter(List<RedPacketsRecorde> pouchList) {
            super();
            this.pouchList = pouchList;
        }

        @Override
        public int getCount() {
            return pouchList.size();
        }

        @Override
        public Object getItem(int position) {
            return pouchList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            if (convertView == null) {
                // 没有可复用的条目时加载布局并缓存其中的控件
                viewHolder = new ViewHolder();

                convertView = LayoutInflater.from(WelfareRecord.this).inflate(
                        R.layout.welfare_pouch_item, null);

                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.headPic = (ImageView) convertView.findViewById(R.id.head_pic);
                viewHolder.time = (TextView) convertView.findViewById(R.id.time);
                viewHolder.type = (TextView) convertView.findViewById(R.id.order);
                viewHolder.money = (TextView) convertView.findViewById(R.id.money);
                // 将ViewHolder存到convertView中
                convertView.setTag(viewHolder);
            } else {
                // 从convertView中取出缓存的ViewHolder
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final RedPacketsRecorde pouch = pouchList.get(position);
            viewHolder.name.setText(pouch.getFriendmarkname());
            String pouchHeadPicUrl = MyApplication.LOGIN_HOST + pouch.getFriendheadpic();
            imageUtils.bind(viewHolder.headPic, pouchHeadPicUrl, true);
            pouch.getTime();
            viewHolder.time.setText(TimeUtils.getAllDateTime(pouch.getTime()));
            // Reset here too, since rows of this list are recycled the same way.
            viewHolder.type.setVisibility(View.VISIBLE);
            switch (pouch.getPacekettype()) {
                case RED_PACKETS_FOR_FAN:
                    viewHolder.type.setText("趣");
                    break;
                case RED_PACKETS_FOR_LUCKY:
                    viewHolder.type.setText("拼");
                    break;
                case RED_PACKETS_PASSWORD:
                    viewHolder.type.setText("令");
                    break;
                case RED_PACKETS_NORMAL:
                    viewHolder.type.setVisibility(View.GONE);

                default:
                    break;
            }
            viewHolder.money.setText(pouch.getMoney() + "元");
            return convertView;
        }
    }

}
