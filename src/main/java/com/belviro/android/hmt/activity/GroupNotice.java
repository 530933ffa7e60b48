/*
 * Shows the current user's group notices as a list screen. On create and on each refresh, the
 * notice index rows saved for the user are read with xUtils, and each row is joined to its
 * type-specific detail record by noticeId. Each pair becomes one GroupNoticesShow entry in
 * groupNoticesShowList, which the inner adapter renders. The static notices field holds the live
 * screen so disposeGroupStatus can be called on it to reload. Pending join requests are the only
 * rows that react to taps, opening ServiceProviderActivity with the request's ids.
 */
package com.belviro.android.hmt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.entity.CustomGroupNotice;
import com.belviro.android.hmt.entity.GroupNoticesShow;
import com.belviro.android.hmt.entity.NoticeDeletManagerEntivity;
import com.belviro.android.hmt.entity.NoticeDeletMemberEntity;
import com.belviro.android.hmt.entity.NoticeDimissEntity;
import com.belviro.android.hmt.entity.NoticeExitGroupEntity;
import com.belviro.android.hmt.entity.NoticeRequestAddGroupEntity;
import com.belviro.android.hmt.entity.NoticeSetGroupManagerEntity;
import com.belviro.android.hmt.util.ImageUtils;
import com.belviro.beidou.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * Activity whose list rows come from two parallel lists: typeList (raw index rows) and
 * groupNoticesShowList (display entries built from them, one per index row).
 */
public class GroupNotice extends Activity {
    private ListView mNewNotices;
    private List<CustomGroupNotice> mNotices;
    private LinearLayout newFriendsTopBack;
    private TextView topTextBack;
    private TextView topMidText;
    //右边图标
    private ImageView rightAction;
    /**
     * Created in onCreate; disposeGroupStatus still checks it for null before reuse.
     */
    private adapter myAdapter;
    /**
     * Kept as a field because the click handler in getView reads the dealName and groupId from the
     * same position as the tapped row.
     */
    private List<CustomGroupNotice> typeList = null;
    private DbManager dbManager;
    /**
     * Filled only by getDataFromDatabase, which appends to it, so callers must clear it before
     * reloading.
     */
    private List<GroupNoticesShow> groupNoticesShowList;
    /**
     * Holds the running screen from onCreate until onDestroy, so disposeGroupStatus can be reached
     * without an Activity reference; null when no screen is open.
     */
    public static GroupNotice notices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_notice);
        mNewNotices = (ListView) findViewById(R.id.id_new_friends);
        newFriendsTopBack = (LinearLayout) findViewById(R.id.ly_back);
        newFriendsTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topTextBack = (TextView) findViewById(R.id.tv_back);
        topTextBack.setText("返回");
        topMidText = (TextView) findViewById(R.id.top_tv);
        //更改top上的文字
        topMidText.setText("群通知");
        //右边图标
        rightAction = (ImageView) findViewById(R.id.top_iv_right);
        rightAction.setVisibility(View.GONE);
        // Must be set before the list is loaded, since every query below goes through this
        // DbManager.
        dbManager = Dbutils.getInstance().getDM();
        mNotices = new ArrayList<CustomGroupNotice>();
        groupNoticesShowList = new ArrayList<GroupNoticesShow>();
        // Published before the first load, so a refresh request can reach the screen as soon as it
        // exists.
        notices = this;
        //从数据库中读取通知消息内容
        getDataFromDatabase();
        // The adapter reads groupNoticesShowList directly, so the list is already filled when it
        // is attached here.
        myAdapter = new adapter();
        mNewNotices.setAdapter(myAdapter);
    }

    @Override
    protected void onDestroy() {
        // Clears the static only if it still points at this screen, so a newer instance that has
        // already replaced it is not cleared.
        if (notices == this) {
            notices = null;
        }
        super.onDestroy();
    }

    /**
     * For every index row in typeList this builds exactly one display entry, chosen by noticeType.
     * Known types are DISMISS, EXIT, JOIN, REMOVE, SET_ADMINISTRATOR and REMOVE_ADMINISTRATOR. An
     * unknown type, a failed query or a missing detail row still adds an empty entry, which keeps
     * positions aligned with typeList.
     */
    private void getDataFromDatabase() {
        try {
            // Orders by the date column with xUtils' descending flag set. If this query throws,
            // typeList keeps its earlier value, which is null on the first load or the previous
            // list on a refresh.
            typeList = dbManager.selector(CustomGroupNotice.class).where("userName", "=", MyApplication.instance.hmtUser.getUserid()).
                    orderBy("date", true).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        List<NoticeDimissEntity> dimiss = null;
        List<NoticeExitGroupEntity> exit = null;
        List<NoticeRequestAddGroupEntity> join = null;
        List<NoticeDeletMemberEntity> remove = null;
        List<NoticeSetGroupManagerEntity> setManager = null;
        List<NoticeDeletManagerEntivity> removeManager = null;
        if (typeList != null) {
            for (int i = 0; i < typeList.size(); i++) {
                GroupNoticesShow groupNoticesShow = new GroupNoticesShow();
                // Reset each pass, so a detail list found for an earlier row is never reused for
                // this one.
                dimiss = null;
                exit = null;
                join = null;
                remove = null;
                setManager = null;
                removeManager = null;
                // The type checks are independent ifs, but a row has a single noticeType, so at
                // most one branch fills the entry.
                if ("DISMISS".equals(typeList.get(i).getNoticeType())) {
                    //解散群聊
                    try {
                        dimiss = dbManager.selector(NoticeDimissEntity.class).where("userName", "=", MyApplication.instance.hmtUser.getUserid())
                                .and("noticeId", "=", typeList.get(i).getNoticeId()).findAll();
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    // Only the first matching detail row is used; any further rows with the same
                    // user and noticeId are ignored.
                    if (dimiss != null && !dimiss.isEmpty()) {
                        groupNoticesShow.setPicUrl(dimiss.get(0).getPicUrl());
                        groupNoticesShow.setNickName(dimiss.get(0).getGroupName());
                        groupNoticesShow.setTipDown("该群已被群主解散");
                    }
                }
                if ("EXIT".equals(typeList.get(i).getNoticeType())) {
                    //退群
                    try {
                        exit = dbManager.selector(NoticeExitGroupEntity.class).where("userName", "=", MyApplication.instance.hmtUser.getUserid())
                                .and("noticeId", "=", typeList.get(i).getNoticeId()).findAll();
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    if (exit != null && !exit.isEmpty()) {
                        groupNoticesShow.setPicUrl(exit.get(0).getPicUrl());
                        // For EXIT the name shown comes from the index row's memberName, not the
                        // group name as in DISMISS.
                        groupNoticesShow.setNickName(typeList.get(i).getMemberName());
                        groupNoticesShow.setTipDown("已退出" + exit.get(0).getGroupName());
                    }
                }
                if ("JOIN".equals(typeList.get(i).getNoticeType())) {
                    //申请入群
                    try {
                        join = dbManager.selector(NoticeRequestAddGroupEntity.class).where("userName", "=", MyApplication.instance.hmtUser.getUserid())
                                .and("noticeId", "=", typeList.get(i).getNoticeId()).findAll();
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    // JOIN is the only branch that sets state and noticeId, so only join requests
                    // can show a status label or respond to taps in getView.
                    if (join != null && !join.isEmpty()) {
                        groupNoticesShow.setPicUrl(join.get(0).getPicUrl());
                        groupNoticesShow.setNickName(typeList.get(i).getDealName());
                        groupNoticesShow.setState(join.get(0).getState());
                        groupNoticesShow.setNoticeId(join.get(0).getNoticeId());
                        groupNoticesShow.setTipDown("申请加入" + join.get(0).getGroupName() + "群");
                    }
                }
                if ("REMOVE".equals(typeList.get(i).getNoticeType())) {
                    //移出群聊
                    try {
                        remove = dbManager.selector(NoticeDeletMemberEntity.class).where("userName", "=", MyApplication.instance.hmtUser.getUserid())
                                .and("noticeId", "=", typeList.get(i).getNoticeId()).findAll();
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    if (remove != null && !remove.isEmpty()) {
                        groupNoticesShow.setPicUrl(remove.get(0).getPicUrl());
                        groupNoticesShow.setNickName(remove.get(0).getGroupName());
                        // Compares the removed member's name on the index row with the userName on
                        // the detail row. When they differ, the upper tip names the removed member
                        // and the lower tip names the handler. When they match, only the upper tip
                        // is set, with the message for the current user.
                        if (!(typeList.get(i).getMemberName().equals(remove.get(0).getUserName()))) {
                            groupNoticesShow.setTipUp("已将" + typeList.get(i).getMemberName() + "移出群");
                            groupNoticesShow.setTipDown("处理人:" + typeList.get(i).getDealName());
                        } else {
                            groupNoticesShow.setTipUp("你已被移出群");
                        }
                    }
                }
                if ("SET_ADMINISTRATOR".equals(typeList.get(i).getNoticeType())) {
                    //设置群管理员
                    try {
                        setManager = dbManager.selector(NoticeSetGroupManagerEntity.class).where("userName", "=", MyApplication.instance.hmtUser.getUserid())
                                .and("noticeId", "=", typeList.get(i).getNoticeId()).findAll();
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    if (setManager != null && !setManager.isEmpty()) {
                        groupNoticesShow.setPicUrl(setManager.get(0).getPicUrl());
                        groupNoticesShow.setNickName(setManager.get(0).getGroupName());
                        groupNoticesShow.setTipDown("已将你设置为管理员");
                    }
                }
                if ("REMOVE_ADMINISTRATOR".equals(typeList.get(i).getNoticeType())) {
                    //取消群管理员
                    try {
                        removeManager = dbManager.selector(NoticeDeletManagerEntivity.class).where("userName", "=", MyApplication.instance.hmtUser.getUserid())
                                .and("noticeId", "=", typeList.get(i).getNoticeId()).findAll();
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    if (removeManager != null && !removeManager.isEmpty()) {
                        groupNoticesShow.setPicUrl(removeManager.get(0).getPicUrl());
                        groupNoticesShow.setNickName(removeManager.get(0).getGroupName());
                        groupNoticesShow.setTipDown("已取消你管理员身份");
                    }
                }
                // Added even when no branch filled it, so index i here always matches typeList
                // index i.
                groupNoticesShowList.add(groupNoticesShow);
            }
        }
    }

    /**
     * Can be called from any thread; the reload and adapter update are posted to the UI thread
     * because the adapter reads groupNoticesShowList while drawing.
     */
    public void disposeGroupStatus() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared first because getDataFromDatabase only appends; without this every
                // refresh would duplicate all rows.
                groupNoticesShowList.clear();
                getDataFromDatabase();
                if (myAdapter == null) {
                    myAdapter = new adapter();
                    mNewNotices.setAdapter(myAdapter);
                } else {
                    myAdapter.notifyDataSetChanged();
                }
            }
        });

    }


    /**
     * Caches the row's child views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        public TextView contactname;
        public TextView addMessageUp;
        public TextView addMessageDown;
        public ImageView imageHead;
        public TextView yesOrNo;
    }


    /**
     * Reads groupNoticesShowList live, so any change to it must be followed by
     * notifyDataSetChanged on the UI thread.
     */
    class adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return groupNoticesShowList.size();
        }

        @Override
        public Object getItem(int position) {
            return groupNoticesShowList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is the only id available, since display entries carry no key of their
            // own.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final GroupNoticesShow newNotices = groupNoticesShowList.get(position);
            final ViewHolder viewHolder;
            // A null convertView means a new row must be inflated and its holder stored. Otherwise
            // the recycled row's holder is reused, and every field below must be set again so the
            // previous row's values do not carry over.
            if (convertView == null) {
                convertView = LayoutInflater.from(GroupNotice.this).inflate(R.layout.group_notices_item, null);
                viewHolder = new ViewHolder();
                viewHolder.contactname = (TextView) convertView.findViewById(R.id.contactname);
                viewHolder.addMessageUp = (TextView) convertView.findViewById(R.id.notice_up);
                viewHolder.addMessageDown = (TextView) convertView.findViewById(R.id.notice_down);
                viewHolder.imageHead = (ImageView) convertView.findViewById(R.id.contactImage);
                viewHolder.yesOrNo = (TextView) convertView.findViewById(R.id.yes_or_no);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.contactname.setText(newNotices.getNickName());
            // The image path is taken as relative and joined to the app host. For example, a
            // picUrl of "/a.png" is loaded from HMT_HOST followed by "/a.png". The online flag is
            // always true here.
            final String imgUrl = MyApplication.HMT_HOST + newNotices.getPicUrl();
            Boolean online = true;
            ImageUtils.imgStataSet(viewHolder.imageHead, imgUrl, online);
            String upMessage = newNotices.getTipUp();
            // Both empty and null hide the line. Visibility is set in both branches because a
            // recycled row may have been hidden or shown for another entry. For example, a DISMISS
            // entry has no upper tip, so that line is gone, while a REMOVE entry for another
            // member shows both lines.
            if ("".equals(upMessage) || upMessage == null) {
                viewHolder.addMessageUp.setVisibility(View.GONE);
            } else {
                viewHolder.addMessageUp.setText(upMessage);
                viewHolder.addMessageUp.setVisibility(View.VISIBLE);
            }
            String downMessage = newNotices.getTipDown();
            if ("".equals(downMessage) || downMessage == null) {
                viewHolder.addMessageDown.setVisibility(View.GONE);
            } else {
                viewHolder.addMessageDown.setText(downMessage);
                viewHolder.addMessageDown.setVisibility(View.VISIBLE);
            }
            // Only JOIN entries carry a state; for the other types it stays unset, so the label is
            // blanked.
            final String dispose = newNotices.getState();
            if ("".equals(dispose) || dispose == null) {
                viewHolder.yesOrNo.setText("");
            }
            // agree and refuse share one color; wait_for_dispose uses a different color to mark a
            // request that still needs action.
            if ("agree".equals(dispose)) {
                viewHolder.yesOrNo.setText("已同意");
                viewHolder.yesOrNo.setTextColor(getResources().getColor(R.color.release_text_color));
            } else if ("refuse".equals(dispose)) {
                viewHolder.yesOrNo.setText("已拒绝");
                viewHolder.yesOrNo.setTextColor(getResources().getColor(R.color.release_text_color));
            } else if ("wait_for_dispose".equals(dispose)) {
                viewHolder.yesOrNo.setText("待处理");
                viewHolder.yesOrNo.setTextColor(getResources().getColor(R.color.send_msg));
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is captured when the row is bound, so a row only opens the
                    // handling screen if it was pending at its last bind; a later refresh rebinds
                    // it with the new state.
                    if ("wait_for_dispose".equals(dispose)) {
                        Intent intent = new Intent(GroupNotice.this, ServiceProviderActivity.class);
                        intent.putExtra("pageType", "groupJoin");
                        // Reads typeList at the same position as the display entry, which works
                        // because both lists are built together with one entry per index row.
                        intent.putExtra("userId", typeList.get(position).getDealName());
                        intent.putExtra("groupId", typeList.get(position).getGroupId());
                        intent.putExtra("noticeId", newNotices.getNoticeId());
                        startActivity(intent);
                    }
                }
            });
            return convertView;

        }
    }
}
