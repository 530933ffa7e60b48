/*
 * Shows the members of one group from the local database and, depending on the pageType extra,
 * either removes one member or promotes chosen members to administrator. onCreate finds the views
 * and calls initData. initData works out whether the current user leads the group, sets up the
 * screen for the mode, and then builds GroupMemberAdapter. The adapter's constructor runs the
 * member query and fills groupMembers and the parallel selectState list. A tap either opens a
 * confirm popup (delete mode) or toggles a checkbox (setManager mode), and submit or commit sends
 * the request through CallUtils.sendClient. The public server and addAdministratorDefeat methods
 * report outcomes and post all their UI work with runOnUiThread.
 */
package com.belviro.android.hmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.entity.CustomGroupMemberEntivity;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.util.MyImageUtils;
import com.belviro.android.hmt.util.PopupWindowUtils;
import com.belviro.android.hmt.util.SelectorUtils;
import com.belviro.beidou.R;
import com.belviro.enums.EnumGroupMemberType;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class GroupManagerMemActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout lyBack;
    private TextView tvContent, tvSubmit, tvCancle, tvTitle, tvTop,tvMemCount, tvRight;
    private ImageView imgRight;
    private PopupWindow popupWindow;
    private View popupView;
    private DbManager db;
    private MyImageUtils myImageUtils;
    private String pageType;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance, so
     * other code can reach the live screen.
     */
    public static GroupManagerMemActivity groupManagerMemActivity;
    private int groupId;
    private List<CustomGroupMemberEntivity> groupMembers;
    private GroupMemberAdapter groupMemberAdapter;
    private ListView listView;
    /**
     * Index of the row tapped in delete mode. submit reads it to pick which member to remove.
     */
    private int pos;
    /**
     * One flag per groupMembers entry, matched by index. The adapter constructor fills it with
     * false, taps toggle it in setManager mode, and commit and getView read it.
     */
    public List<Boolean> selectState;
    private List<String> userIds;
    /**
     * Boxed Boolean, so it is set to false in onCreate before initData reads it.
     */
    private Boolean isGroupLeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_delete);
        groupManagerMemActivity = this;
        db = Dbutils.getInstance().getDM();
        myImageUtils = new MyImageUtils();
        groupMembers = new ArrayList<>();
        selectState = new ArrayList<>();
        userIds = new ArrayList<>();
        isGroupLeader = false;

        // The confirm popup view is inflated once and reused for every delete. Its submit and
        // cancel listeners are attached in initData.
        popupView = View.inflate(this, R.layout.hmt_custom_group_pup, null);
        tvSubmit = (TextView) popupView.findViewById(R.id.tv_submit);
        tvCancle = (TextView) popupView.findViewById(R.id.tv_cancel);
        tvTitle = (TextView) popupView.findViewById(R.id.tv_title);
        tvContent = (TextView) popupView.findViewById(R.id. tv_content);
        tvMemCount = (TextView) findViewById(R.id. tv_member_count);
        listView = (ListView) findViewById(R.id.lv_group_delete);
        lyBack = (LinearLayout) findViewById(R.id.ly_back);
        tvTop = (TextView) findViewById(R.id.top_tv);
        tvRight = (TextView) findViewById(R.id.top_tv_right);
        imgRight = (ImageView) findViewById(R.id.top_iv_right);
        // Must run after every findViewById above, because initData sets listeners and text on
        // these views and the adapter constructor writes tvMemCount.
        initData();
    }

    public void initData() {
        Intent intent = getIntent();
        pageType = intent.getStringExtra("pageType");
        // The fallback is the field's current value, which is 0 on a new instance, so a missing
        // extra makes every query target group 0.
        groupId = intent.getIntExtra("groupId", groupId);
        lyBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
        tvTitle.setText("删除群成员");
        tvContent.setText("确定将此用户在本群中移除？");
        imgRight.setVisibility(View.GONE);

        try {
            // Looks for this group's leader row stored under the current user. isGroupLeader
            // becomes true only if that row's member name equals the current user id. No row, or a
            // DbException, leaves it false.
            WhereBuilder whereBuilder = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid())
                    .and("groupId", "=", groupId)
                    .and("groupMemberType", "=", EnumGroupMemberType.GROUP_LEADE.name());
            CustomGroupMemberEntivity customGroupMemberEntivity = db.selector(CustomGroupMemberEntivity.class).where(whereBuilder).findFirst();
            if (customGroupMemberEntivity != null) {
                isGroupLeader = customGroupMemberEntivity.getGroupMemName().equals(MyApplication.instance.hmtUser.getUserid());
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        if ("deleteMember".equals(pageType)) {
            tvTop.setText("删除群成员");
            tvRight.setVisibility(View.GONE);
        } else if ("setManager".equals(pageType)) {
            tvTop.setText("设置管理员");
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setOnClickListener(this);
            tvRight.setText("完成");
        }

        // Created only after pageType and isGroupLeader are set, because the constructor's query
        // and label depend on both.
        groupMemberAdapter = new GroupMemberAdapter();
        listView.setAdapter(groupMemberAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's Holder, attached in getView. In setManager mode its checkbox is
                // flipped directly, without rebinding the row.
                Holder holder = (Holder) view.getTag();
                if ("deleteMember".equals(pageType)) {
                    pos = position;
                    popupWindow = PopupWindowUtils.popupWindow(listView, popupView, GroupManagerMemActivity.this);
                }else if ("setManager".equals(pageType)){
                    // Toggles the flag. For example, true at index 2 unchecks the box, and the
                    // unchecked state is written back, so index 2 becomes false.
                    if (selectState.get(position)){
                        holder.checkBox.setChecked(false);
                    }else {
                        holder.checkBox.setChecked(true);
                    }
                    selectState.set(position, holder.checkBox.isChecked());
                }
            }
        });
    }

    /**
     * Rebuilds userIds from scratch on each press. For example, selectState [false, true, true]
     * sends the member names at indexes 1 and 2 with groupId as one addAdministrator request.
     */
    public void commit(){
        userIds.clear();
        for (int i = 0; i < selectState.size(); i++){
            if (selectState.get(i)){
                userIds.add(groupMembers.get(i).getGroupMemName());
            }
        }
        // userIds is created in onCreate and never null here. An empty selection shows a toast and
        // sends nothing.
        if (userIds != null && userIds.size() > 0){
            CallUtils.sendClient("CustomGroupAction", "addAdministrator", new Class[]{Integer.class, List.class}, new Object[]{groupId, userIds}, this);
        }else {
            Toast.makeText(this, "未选中群成员", Toast.LENGTH_SHORT).show();
        }
    }

    public void submit(){
        // Sends the member name at pos together with groupId, then closes the popup at once
        // without waiting for a reply. The local list changes only in serverDeleteSuccess.
        CallUtils.sendClient("CustomGroupAction", "deleteGroupMember", new Class[]{String.class, Integer.class}, new Object[]{groupMembers.get(pos).getGroupMemName(), groupId}, this);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_back:
                finish();
                break;
            case R.id.tv_cancel:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.tv_submit:  //删除服务器端群成员
                submit();
                break;
            case R.id.top_tv_right: //设置管理员
                commit();
                break;
        }
    }

    /**
     * Deletes the member's local row, then re-reads the list with the same filter the adapter
     * constructor used for this mode and leader state. The new list is swapped in on the UI
     * thread, and the count label and rows are refreshed.
     */
    public void serverDeleteSuccess(String groupMemName, int groupId) {
        WhereBuilder whereBuilder = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid())
                .and("groupId", "=", groupId)
                .and("groupMemName", "=", groupMemName);
        WhereBuilder whereBuilder1;
        if ("deleteMember".equals(pageType) && isGroupLeader){
            whereBuilder1 = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid())
                    .and("groupId", "=", groupId)
                    .and(WhereBuilder.b("groupMemberType", "=", EnumGroupMemberType.GROUP_MEMBER.name())
                            .or("groupMemberType", "=", EnumGroupMemberType.GROUP_ADMINISTRATOR.name()));
        }else {
            whereBuilder1 = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid())
                    .and("groupId", "=", groupId)
                    .and("groupMemberType", "=", EnumGroupMemberType.GROUP_MEMBER.name());
        }
        try {
            // The delete runs before the query, so the removed member cannot reappear in the
            // reloaded list. A DbException skips the refresh and the success toast.
            db.delete(CustomGroupMemberEntivity.class, whereBuilder);
            List<CustomGroupMemberEntivity> list = db.selector(CustomGroupMemberEntivity.class).where(whereBuilder1).findAll();
            // The adapter reads this field on every call, so assigning a fresh list on the UI thread
            // is enough for notifyDataSetChanged to show it.
            final List<CustomGroupMemberEntivity> newMembers = new ArrayList<>();
            if (list != null){
                newMembers.addAll(list);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    groupMembers = newMembers;
                    // RESULT_OK tells the opening screen that group membership changed.
                    setResult(RESULT_OK);
                    Toast.makeText(GroupManagerMemActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    tvMemCount.setText("群成员(" + groupMembers.size() + ")");
                    groupMemberAdapter.notifyDataSetChanged();
                }
            });
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the failure message passed in, on the UI thread, so it can be called from any thread.
     */
    public void serverDeleteDefault(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GroupManagerMemActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //群成员适配器
    class GroupMemberAdapter extends BaseAdapter {

        /**
         * In delete mode a leader sees members and administrators. Every other case lists only
         * plain members. The list is appended to groupMembers, which is still empty at this point
         * because the adapter is built once in initData.
         */
        public GroupMemberAdapter() {
            WhereBuilder whereBuilder;
            try {
                if ("deleteMember".equals(pageType) && isGroupLeader) {
                    whereBuilder = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid())
                            .and("groupId", "=", groupId)
                            .and(WhereBuilder.b("groupMemberType", "=", EnumGroupMemberType.GROUP_MEMBER.name())
                                    .or("groupMemberType", "=", EnumGroupMemberType.GROUP_ADMINISTRATOR.name()));
                    tvMemCount.setText("群成员(" + groupMembers.size() + ")");
                } else {
                    whereBuilder = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid())
                            .and("groupId", "=", groupId)
                            .and("groupMemberType", "=", EnumGroupMemberType.GROUP_MEMBER.name());
                    tvMemCount.setText("普通群成员(" + groupMembers.size() + ")");
                }
                List<CustomGroupMemberEntivity> list = db.selector(CustomGroupMemberEntivity.class).where(whereBuilder).findAll();
                if (list != null) {
                    groupMembers.addAll(list);
                }
                // The count label is set again after loading, because the earlier call ran while
                // the list was still empty.
                if ("deleteMember".equals(pageType) && isGroupLeader) {
                    tvMemCount.setText("群成员(" + groupMembers.size() + ")");
                } else {
                    tvMemCount.setText("普通群成员(" + groupMembers.size() + ")");
                }
                // Adds one unchecked flag per loaded member, keeping selectState the same length
                // and order as groupMembers.
                for (int i = 0; i < groupMembers.size(); i++){
                    selectState.add(false);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            return groupMembers.size();
        }

        @Override
        public Object getItem(int position) {
            return groupMembers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder caches only the two views whose visibility depends on the mode. The name
            // and head views are looked up on every call.
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(GroupManagerMemActivity.this, R.layout.group_member_delete_item, null);
                holder.imgDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.iv_select);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_group_member);
            ImageView imgHead = (ImageView) convertView.findViewById(R.id.img_head);
            tvName.setText(groupMembers.get(position).getGroupMemName());
            // The image address is the host prefix joined to the member's stored relative picURL.
            myImageUtils.bind(imgHead, MyApplication.HMT_HOST + groupMembers.get(position).getPicURL(), true);
            if ("deleteMember".equals(pageType)) {
                holder.checkBox.setVisibility(View.GONE);
                holder.imgDelete.setVisibility(View.VISIBLE);
            } else if ("setManager".equals(pageType)) {
                holder.imgDelete.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setButtonDrawable(new SelectorUtils(GroupManagerMemActivity.this).checked(R.mipmap.has_select, R.mipmap.no_select));
                // The check state comes from selectState because row views are recycled. Without
                // this, a reused row would show another member's selection.
                holder.checkBox.setChecked(selectState.get(position));
            }
            return convertView;
        }
    }

    /**
     * Per-row cache stored as the row view's tag. The item click handler reads it too.
     */
    class Holder {
        private ImageView imgDelete;
        private CheckBox checkBox;

    }

    /**
     * On success it shows a toast, returns RESULT_OK and closes the screen. The work is posted to
     * the UI thread.
     */
    public void serverSetMamanagerSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GroupManagerMemActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                GroupManagerMemActivity.this.setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Shows the failure message on the UI thread and leaves the screen and selections unchanged,
     * so the user can retry.
     */
    public void addAdministratorDefeat(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GroupManagerMemActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears the static only if no newer instance has replaced it, so destroying an old screen
        // does not drop the live one.
        if (groupManagerMemActivity == this) {
            groupManagerMemActivity = null;
        }
        super.onDestroy();
    }
}
