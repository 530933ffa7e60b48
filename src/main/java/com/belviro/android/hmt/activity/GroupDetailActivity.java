/*
 * A settings screen for one chat group: it shows the group's name, summary, member count and a
 * grid of member avatars, and lets the user act according to their role. initData reads the
 * intent, fills the screen from the local xUtils database, then sends a request to the server. The
 * public methods setView, setView1, getDataDefault, exitGroupDefault and updateGroupName each hand
 * their work to the UI thread, so they can be called from any thread. The role string in
 * groupMemType decides which rows and labels initViewWithType shows. Request codes 0 to 4 link the
 * edit, invite, delete and manager screens back to onActivityResult.
 */
package com.belviro.android.hmt.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.entity.BaseMessageEntity;
import com.belviro.android.hmt.entity.CustomGroupEntivity;
import com.belviro.android.hmt.entity.CustomGroupMemberEntivity;
import com.belviro.android.hmt.entity.GroupMessageEntity;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.AdapteScreenUtils;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.MyImageUtils;
import com.belviro.android.hmt.util.PopupWindowUtils;
import com.belviro.beidou.R;
import com.belviro.hmt.domain.CustomGroup;
import com.belviro.hmt.domain.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * Every clickable view, including the two buttons inside the confirmation popup, uses this
 * activity as its click listener; onClick dispatches on the view id.
 */
public class GroupDetailActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout lyBack;
    private GridView gridView;
    private Button btExitGroup;
    private RelativeLayout clear_histroy;
    private RelativeLayout setGroupManager;
    private RelativeLayout deleteMem;
    private RelativeLayout inventRefresh;
    private RelativeLayout groupName;
    private RelativeLayout groupSummary;
    private TextView tvShowAll;
    private TextView tvGroupNum;
    private TextView tvGroupName;
    private TextView tvGroupSummary;
    private TextView tvGroupMember;
    private TextView tvTop;
    private TextView tvSubmit;
    private TextView tvCancle;
    private TextView tvTitle;
    private TextView tvContent;

    private LinearLayout lyShowAll;

    private String groupMemType;//permission in this Group

    /**
     * The member list shown in the grid; GroupMemberGdAdapter reads this field on each call, so
     * assigning a new list here changes what the grid shows on its next redraw.
     */
    private List<CustomGroupMemberEntivity> listMem;
    private List<UserInfo> areaListMem;
    private PopupWindow popupWindow;

    private GroupMemberGdAdapter groupMemberGdAdapter;
    private AreaGroupMemberGdAdapter areaGroupMemberGdAdapter;

    private String areaNum;
    private int groupId;
    private String pageType;
    private CustomGroup customGroup;
    private CustomGroupEntivity customGroupEntivity;
    private String groupNameStr;
    private String groupSummaryStr;
    /**
     * Database handle from Dbutils, set in onCreate before initData uses it; clearHistory also
     * reads it.
     */
    private DbManager dm;
    private View popupView;
    /**
     * Created again on each exit or dismiss request in exitOrDismissGroup.
     */
    public SFProgrssDialog sfProgrssDialog;
    /**
     * Set to the newest instance in onCreate, so code outside this class can reach the open
     * screen.
     */
    public static GroupDetailActivity groupDetailActivity;

    private MyImageUtils myImageUtils;

    /**
     * The views must be bound and dm must be set before initView and initData run, because both
     * use these fields straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hmt_group_detail);
        groupDetailActivity = this;
        myImageUtils = new MyImageUtils();
        listMem = new ArrayList<>();
        areaListMem = new ArrayList<>();

        gridView = (GridView) findViewById(R.id.gv_group_mumber);
        btExitGroup = (Button) findViewById(R.id.bt_exit_group);
        tvShowAll = (TextView) findViewById(R.id.tv_show_all);
        lyShowAll = (LinearLayout) findViewById(R.id.ly_show_all);
        clear_histroy = (RelativeLayout) findViewById(R.id.clear_histroy);
        setGroupManager = (RelativeLayout) findViewById(R.id.rl_set_group_manager);
        deleteMem = (RelativeLayout) findViewById(R.id.rl_delete_mem);
        inventRefresh = (RelativeLayout) findViewById(R.id.rl_invent);

        groupName = (RelativeLayout) findViewById(R.id.rl_group_name);
        groupSummary = (RelativeLayout) findViewById(R.id.rl_group_summary);
        tvGroupNum = (TextView) findViewById(R.id.tv_group_number);
        tvGroupName = (TextView) findViewById(R.id.tv_group_name);
        tvGroupSummary = (TextView) findViewById(R.id.tv_group_summary);
        // Binds the same view as tvShowAll, because both look up R.id.tv_show_all.
        tvGroupMember = (TextView) findViewById(R.id.tv_show_all);
        tvTop = (TextView) findViewById(R.id.tv_top);
        lyBack = (LinearLayout) findViewById(R.id.ly_back);

        // The confirmation popup is inflated once here and reused; its submit and cancel buttons
        // get their listeners in initData.
        popupView = View.inflate(this, R.layout.hmt_custom_group_pup, null);
        tvSubmit = popupView.findViewById(R.id.tv_submit);
        tvCancle = popupView.findViewById(R.id.tv_cancel);
        tvTitle = popupView.findViewById(R.id.tv_title);
        tvContent = popupView.findViewById(R.id.tv_content);

        dm = Dbutils.getInstance().getDM();
        initView();
        initData();
    }

    /**
     * Asks the server for the group detail, passing groupId as an Integer. It runs at startup for
     * non-area pages and again after a member screen returns RESULT_OK.
     */
    public void getDataFromServer() {
        CallUtils.sendClient("CustomGroupAction", "getGroupDetail", new Class[]{Integer.class}, new Object[]{groupId}, this);
    }

    public void getDataFromServer1() {
    }

    public void initView() {
        AdapteScreenUtils.adapteScreen(this, btExitGroup, 340, 40);
        tvShowAll.setOnClickListener(this);
        lyShowAll.setOnClickListener(this);
        btExitGroup.setOnClickListener(this);
        clear_histroy.setOnClickListener(this);

        setGroupManager.setOnClickListener(this);
        deleteMem.setOnClickListener(this);
        inventRefresh.setOnClickListener(this);
        groupSummary.setOnClickListener(this);
        groupName.setOnClickListener(this);
        lyBack.setOnClickListener(this);
    }

    /**
     * Reads the intent, sets the popup wording, and then either does nothing more for area groups
     * or loads local data and asks the server. A missing groupId extra becomes 0.
     */
    private void initData() {
        Intent intent = getIntent();
        pageType = intent.getStringExtra("pageType");
        areaNum = intent.getStringExtra("areaNum");
        groupId = intent.getIntExtra("groupId", 0);
        groupMemType = intent.getStringExtra("userLimits");

        // With no areaNum extra, the group id is used as a string instead, so groupId 12 gives
        // "12".
        if (areaNum == null) {
            areaNum = groupId + "";
        }

        tvSubmit.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
        // The popup wording is first chosen here from the intent's userLimits. Later role changes
        // in initViewWithType relabel the exit button and this text together.
        if ("create".equals(groupMemType)) {
            tvTitle.setText("解散群");
            tvContent.setText("解散群后您将失去和群友之间的联系，确定要解散吗?");
        } else {
            tvTitle.setText("退出群");
            tvContent.setText("退群通知仅群主和管理员可见，确定退出此群吗？");
        }

        if ("areaGroup".equals(pageType)) {
            getDataFromServer1();
        } else {
            // Both queries match the group id and the current user's id. The member rows are
            // passed to setView and the group row supplies the name, summary and userLimits role.
            WhereBuilder builder = WhereBuilder.b("groupId", "=", groupId).and("userName", "=", MyApplication.instance.hmtUser.getUserid());
            try {
                listMem = dm.selector(CustomGroupMemberEntivity.class).where(builder).findAll();
                customGroupEntivity = dm.selector(CustomGroupEntivity.class).where(builder).findFirst();
                if (groupMemType == null) {
                    WhereBuilder builder1 = WhereBuilder.b("groupId", "=", groupId).and("userName", "=", MyApplication.instance.hmtUser.getUserid());
                    CustomGroupEntivity entivity = dm.selector(CustomGroupEntivity.class).where(builder1).findFirst();
                    if (entivity != null) {
                        groupMemType = entivity.getUserLimits();
                    }
                }
                if (customGroupEntivity != null) {
                    // Only the brief and name are copied into the CustomGroup that setView reads.
                    CustomGroup customGroup_temp = new CustomGroup();
                    customGroup_temp.setBrief(customGroupEntivity.getBrief());
                    customGroup_temp.setName(customGroupEntivity.getGroupName());
                    // This call is made on the UI thread, so runOnUiThread runs setView at once.
                    // setView may set groupMemType from the member type, but the next line then
                    // replaces it with the stored userLimits.
                    setView(customGroup_temp, listMem);
                    groupMemType = customGroupEntivity.getUserLimits();
                }

                // Applies the role with whatever groupMemType holds now: the intent value, the
                // stored userLimits, or the value setView set.
                initViewWithType();
            } catch (DbException e) {
                e.printStackTrace();
            }
            // 从服务器获取
            getDataFromServer();
        }

    }

    //manager,create,join
    public void initViewWithType() {
        // The popup text and the exit button label change together, so the wording always matches
        // the role. "create" shows all five action rows, "manager" hides only the set-manager row,
        // and "join" or any other value, including null or "", hides all five.
        if ("create".equals(groupMemType)) {
            tvTitle.setText("解散群");
            tvContent.setText("解散群后您将失去和群友之间的联系，确定要解散吗?");
        } else {
            tvTitle.setText("退出群");
            tvContent.setText("退群通知仅群主和管理员可见，确定退出此群吗？");
        }
        if ("create".equals(groupMemType)) {
            btExitGroup.setText("解散群");
            deleteMem.setVisibility(View.VISIBLE);
            setGroupManager.setVisibility(View.VISIBLE);
            inventRefresh.setVisibility(View.VISIBLE);

            groupName.setVisibility(View.VISIBLE);
            groupSummary.setVisibility(View.VISIBLE);
        } else if ("manager".equals(groupMemType)) {
            btExitGroup.setText("退出群");
            setGroupManager.setVisibility(View.GONE);

            deleteMem.setVisibility(View.VISIBLE);
            inventRefresh.setVisibility(View.VISIBLE);

            groupName.setVisibility(View.VISIBLE);
            groupSummary.setVisibility(View.VISIBLE);
        } else if ("join".equals(groupMemType)) {
            btExitGroup.setText("退出群");
            deleteMem.setVisibility(View.GONE);
            setGroupManager.setVisibility(View.GONE);

            inventRefresh.setVisibility(View.GONE);

            groupName.setVisibility(View.GONE);
            groupSummary.setVisibility(View.GONE);
        } else {
            btExitGroup.setText("退出群");
            deleteMem.setVisibility(View.GONE);
            setGroupManager.setVisibility(View.GONE);
            inventRefresh.setVisibility(View.GONE);
            groupName.setVisibility(View.GONE);
            groupSummary.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the group and its name and summary first, then works out the current user's role from
     * the member rows. It then fills the count, name and summary labels and attaches a new grid
     * adapter.
     */
    public void setView(final CustomGroup customGroup, final List<CustomGroupMemberEntivity> listMembers) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Stays "" when the current user isn't among the members or has an unlisted member
                // type. Because "" differs from any role, groupMemType then becomes "" and
                // initViewWithType hides every action row.
                String pageType = "";
                GroupDetailActivity.this.customGroup = customGroup;
                groupNameStr = customGroup.getName();
                groupSummaryStr = customGroup.getBrief();
                if (listMembers != null && listMembers.size() > 0) {
                    for (CustomGroupMemberEntivity customGroupMemberEntivity : listMembers) {
                        if (customGroupMemberEntivity.getGroupMemName().equals(MyApplication.instance.hmtUser.getUserid())) {
                            String type = customGroupMemberEntivity.getGroupMemberType();
                            // GROUP_LEADE maps to create, GROUP_ADMINISTRATOR to manager and
                            // GROUP_MEMBER to join; the loop stops at the first row that matches
                            // the user's id.
                            if ("GROUP_LEADE".equals(type)) {
                                pageType = "create";
                            } else if ("GROUP_ADMINISTRATOR".equals(type)) {
                                pageType = "manager";
                            } else if ("GROUP_MEMBER".equals(type)) {
                                pageType = "join";
                            }
                            break;
                        }
                    }
                    if (!pageType.equals(groupMemType)) {
                        groupMemType = pageType;
                        initViewWithType();
                    }
                } else {
                    // With an empty or null list, the labels and adapter are left unchanged,
                    // although the group and its name and summary strings were already stored
                    // above.
                    return;
                }
                // A list of more than six members is cut to its first five for the grid, so 8
                // members show 5 avatars with "8人". A list of exactly six is shown whole, and the
                // count label always uses the full size.
                if (listMembers != null && listMembers.size() > 6) {
                    listMem = listMembers.subList(0, 5);
                } else {
                    listMem = listMembers;
                }
                tvGroupNum.setText(listMembers.size() + "人");
                tvGroupName.setText(customGroup.getName());

                tvTop.setText(customGroup.getName());
                // A null brief leaves the summary label's earlier text in place.
                if (customGroup.getBrief() != null) {
                    tvGroupSummary.setText(customGroup.getBrief());
                }
                groupMemberGdAdapter = new GroupMemberGdAdapter();
                gridView.setAdapter(groupMemberGdAdapter);
            }
        });
    }

    /**
     * Shows a dialog with the given text. Its confirm button closes the open group chat screen, if
     * there is one, and then this screen, so the user can't stay on a group the server rejected.
     */
    public void getDataDefault(String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(GroupDetailActivity.this);
                builder.setTitle("提示");
                builder.setMessage(str);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (GroupChatActivity.mGroupChatActivity != null) {
                            GroupChatActivity.mGroupChatActivity.finish();
                        }
                        finish();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    /**
     * Fills the grid for area groups from UserInfo records, cut to size the same way as setView.
     * Null or empty lists leave the screen unchanged.
     */
    public void setView1(final List<UserInfo> listMembers) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (listMembers != null && listMembers.size() > 0) {

                    if (listMembers != null && listMembers.size() > 6) {
                        areaListMem = listMembers.subList(0, 5);
                    } else {
                        areaListMem = listMembers;
                    }
                    tvGroupNum.setText(listMembers.size() + "人");
                    areaGroupMemberGdAdapter = new AreaGroupMemberGdAdapter();
                    gridView.setAdapter(areaGroupMemberGdAdapter);
                }
            }
        });
    }

    /**
     * Builds a new item view for every position and ignores convertView. getItem and getItemId
     * return placeholders, and the grid reads only getCount and getView.
     */
    class GroupMemberGdAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listMem.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(GroupDetailActivity.this, R.layout.hmt_group_head_item, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_user_name);
            ImageView ivHead = (ImageView) view.findViewById(R.id.img_head);
            textView.setText(listMem.get(position).getGroupMemNickName());

            // The avatar URL is LOGIN_HOST with the member's picture path appended.
            myImageUtils.bind(ivHead, MyApplication.LOGIN_HOST + listMem.get(position).getPicURL(), true);//设置图片

            return view;
        }

    }

    /**
     * Does the same for area-group members, labelling each cell with the user id and using the
     * head picture path.
     */
    class AreaGroupMemberGdAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return areaListMem.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(GroupDetailActivity.this, R.layout.hmt_group_head_item, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_user_name);
            ImageView ivHead = (ImageView) view.findViewById(R.id.img_head);
            textView.setText(areaListMem.get(position).getUserid());

            myImageUtils.bind(ivHead, MyApplication.LOGIN_HOST + areaListMem.get(position).getHeadpic(), true);//设置图片

            return view;
        }

    }


    /**
     * 查看全部群成员
     */
    private void startMember() {
        Intent intent = new Intent(GroupDetailActivity.this, GroupMemberActivity.class);
        // Group members are addressed by groupId for custom groups and by areaNum for area groups;
        // any other pageType, including null, sends neither extra.
        if ("customGroup".equals(pageType)) {
            intent.putExtra("groupId", groupId);
        } else if ("areaGroup".equals(pageType)) {
            intent.putExtra("areaNum", areaNum);
        }
        startActivity(intent);
    }

    /**
     * 设置群管理员
     */
    private void startGroupManager() {
        // Request code 4 makes onActivityResult reload the group from the server.
        Intent intent = new Intent(GroupDetailActivity.this, GroupManagerActivity.class);
        intent.putExtra("groupId", groupId);
        startActivityForResult(intent, 4);
    }

    /**
     * 删除群成员
     */

    private void startGroupManagerMem() {
        // Request code 3 comes back as a member refresh in onActivityResult.
        Intent intent = new Intent(GroupDetailActivity.this, GroupManagerMemActivity.class);
        intent.putExtra("pageType", "deleteMember");
        intent.putExtra("groupId", groupId);
        startActivityForResult(intent, 3);
    }

    /**
     * 邀请刷卡员
     */

    private void startInventfresher() {
        // Request code 2 also triggers a member refresh when it returns RESULT_OK.
        Intent intent = new Intent(GroupDetailActivity.this, InviteRefresherActivity.class);
        intent.putExtra("groupId", groupId);
        startActivityForResult(intent, 2);
    }

    /**
     * Passes the current name for code 0 or the current summary for code 1 as the starting text.
     * onActivityResult writes the edited text back into the same field.
     */
    private void startEdit(int requestCode, String pageType) {
        String content = null;
        if ("name".equals(pageType)) {
            content = groupNameStr;
        } else if ("summary".equals(pageType)) {
            content = groupSummaryStr;

        } else if (customGroup == null) {
            content = "";
        }
        Intent intent = new Intent(GroupDetailActivity.this, GroupEditActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("pageType", pageType);
        intent.putExtra("content", content);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 清除本地记录
     */
    public void clearHistory() {
        //确认清除本地记录
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(GroupDetailActivity.this)
                .setTitle("确认")
                .setMessage("确定删除所有聊天记录吗？");
        // On confirm, deletes the group's messages through ChatUtils, then removes the current
        // user's GroupMessageEntity row and the BaseMessageEntity with the same subId.
        alertDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                WhereBuilder builder = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("groupId", "=", groupId + "");
                try {
                    ChatUtils.deleteMessageIfExit(groupId + "");
                    // The isdelete result is set before the database deletes, so the calling
                    // screen receives it even if a delete then throws a DbException.
                    Intent intent = new Intent();
                    intent.putExtra("isdelete", true);
                    setResult(RESULT_OK, intent);
                    GroupMessageEntity groupMessageEntity = dm.selector(GroupMessageEntity.class).where("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("groupId", "=", groupId + "").findFirst();
                    if (groupMessageEntity != null) {
                        BaseMessageEntity baseMessageEntity = dm.selector(BaseMessageEntity.class).where("subId", "=", groupMessageEntity.getSubId()).findFirst();
                        dm.delete(groupMessageEntity);
                        if (baseMessageEntity != null) {
                            dm.delete(baseMessageEntity);
                        }
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }

            }
        });
        alertDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        alertDialog.create().show();
    }

    /**
     * 退出(解散）群
     */
    public void exitOrDismissGroup() {
        // Only "create" dissolves the group; every other role, including null, sends the exit
        // request. Both requests carry groupId as an Integer.
        sfProgrssDialog = SFProgrssDialog.createProgrssDialog(GroupDetailActivity.this);
        sfProgrssDialog.showCustomProgrssDialog("");
        if ("create".equals(groupMemType)) {
            //解散群
            CallUtils.sendClient("CustomGroupAction", "dissolutionGroup", new Class[]{Integer.class},
                    new Object[]{groupId}, this);
        } else {
            //退出群
            CallUtils.sendClient("CustomGroupAction", "exitGroup", new Class[]{Integer.class},
                    new Object[]{groupId}, this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The popup is anchored to the grid. Its submit and cancel buttons arrive here as
            // tv_submit and tv_cancel because popupView's views share this listener.
            case R.id.bt_exit_group:
                // 退出此群
                popupWindow = PopupWindowUtils.popupWindow(gridView, popupView, this);
                break;
            case R.id.clear_histroy:
                //清除本地群记录
                clearHistory();
                break;
            case R.id.tv_show_all:
                //查看全部群成员
                startMember();
                break;

            case R.id.rl_invent:
                //邀请刷卡员

                startInventfresher();
                break;
            case R.id.rl_set_group_manager:
                //设置群管理员
                startGroupManager();
                break;
            case R.id.rl_delete_mem:
                //删除群成员
                startGroupManagerMem();
                break;
            case R.id.rl_group_name:
                //修改群名
                startEdit(0, "name");
                break;
            case R.id.rl_group_summary:
                //修改群简介
                startEdit(1, "summary");
                break;

            case R.id.tv_cancel:
                // The popup exists only after the exit button has been tapped once, hence the null
                // check.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.tv_submit:
                //退出或解散群
                exitOrDismissGroup();
                break;
            case R.id.ly_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are ignored. Codes 0 and 1 update the name or summary locally, and a
        // null content leaves them unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    //改群名称
                    String content = data.getStringExtra("content");
                    if (content != null) {
                        tvGroupName.setText(content);
                        tvTop.setText(content);
                        groupNameStr = content;
                    }
                    break;
                case 1:
                    //改群简介
                    String content2 = data.getStringExtra("content");
                    if (content2 != null) {
                        tvGroupSummary.setText(data.getStringExtra("content"));
                        groupSummaryStr = content2;
                    }
                    break;
                // Invite, delete-member and set-manager results don't return data; the group is
                // reloaded from the server.
                case 2:
                case 3:
                case 4:
                    //刷新群成员
                    getDataFromServer();
                    break;
            }
        }
    }

    /**
     * 退出群默认结果
     *
     * @param message
     */
    public void exitGroupDefault(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only this exact message closes the group chat screen and this screen after a
                // toast; any other message is ignored.
                if ("该群已被群主解散".equals(message)) {
                    Toast.makeText(GroupDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                    if (GroupChatActivity.mGroupChatActivity != null) {
                        GroupChatActivity.mGroupChatActivity.finish();
                    }
                    finish();
                }
            }
        });
    }


    /**
     * 更改群名称结果
     *
     * @param groupName
     */
    public void updateGroupName(final boolean issuccess, final String groupName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On success, the new name is handed back as the selfGroupName result; this
                // screen's own labels are left unchanged here.
                if (issuccess) {
                    Intent intent = new Intent();
                    intent.putExtra("selfGroupName", groupName);
                    setResult(RESULT_OK, intent);
                }
            }
        });
    }
}
