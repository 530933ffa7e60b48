/*
 * Lists the user's friends in groups in an expandable list, so that a shared link (read from the
 * "transferObj" intent extra) can be sent to them. On create it builds the views, registers click
 * handlers, then sends a "getFriendsFromServer" call through Client. When updateUI receives
 * friends and groups, it wraps each friend in a FriendVoSelect and binds them to the adapter on
 * the UI thread. The selection callbacks keep each wrapper's multiple-mode flags in step with
 * contactPersonFriendMap, which is keyed by friend name, and refresh the adapter after each
 * change.
 */
package com.belviro.android.hmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.adapter.ShareFriendListViewAdapter;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.FriendVoSelect;
import com.belviro.android.hmt.entity.ShareEntity;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.beidou.R;
import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.FriendGroup;
import com.belviro.hmt.vo.FriendVo;
import com.belviro.hmt.vo.SeletedEntity;
import com.belviro.tools.Client;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;

public class ShareToFriendActivity extends ShareActivity implements View.OnClickListener{

    /**
     * Set in initData and cleared in finish, so it points at this screen only while it is open and
     * gives static access to methods such as updateUI.
     */
    public static ShareToFriendActivity instance;

    private RelativeLayout search;
    private ExpandableListView mExpandableListView;
    private LinearLayout ly_back;
    private ShareFriendListViewAdapter contactsAdapter;
    private DbManager dm;

    /**
     * Comes from the "transferObj" extra and is handed to both the adapter and the search screen;
     * it is null when the intent has no such extra.
     */
    private ShareTools.ShareUrlModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initListener attaches to views that initView looks up, and initData
        // starts the fetch whose result needs mExpandableListView to exist.
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        initData();
    }


    @Override
    public void processAddSelet(SeletedEntity seletedEntity) {
        super.processAddSelet(seletedEntity);
        if(seletedEntity.isMultipleSeleted() && seletedEntity instanceof FriendVoSelect){
            FriendVoSelect friendVoSelect = (FriendVoSelect) seletedEntity;
            // The check is strictly greater-than, so a combined person and group count equal to
            // MAX_SIZE still passes, and one more only shows the toast without adding anything.
            if (contactPersonFriendMap.size() + groupEntivityMap.size() > MAX_SIZE) {
                ToastTools.show(this, "最大不能超过" + MAX_SIZE);
            }else{
                contactsAdapter.notifyDataSetChanged();
                ShareEntity shareEntity = new ShareEntity(((FriendVoSelect) seletedEntity).getFriendVo().getFriend().getMarkname(),
                        ((FriendVoSelect) seletedEntity).getFriendVo().getFriend().getFriendname(),EnumLocalMessageType.MESSAGE_PRIVATE.name());
                shareEntity.setHeadPic(friendVoSelect.getFriendVo().getFriendInfo().getUserInfo().getHeadpic());
                shareEntity.setSourceEntity(seletedEntity);
                addSeleted(shareEntity);
            }
        }
    }

    @Override
    public void processRemoveSelet(SeletedEntity seletedEntity) {
        super.processRemoveSelet(seletedEntity);
        for (FriendVoSelect friendVoSelect : listFriendVoSelect){
            String mark = friendVoSelect.getFriendVo().getFriend().getFriendname();
            String type = EnumLocalMessageType.MESSAGE_PRIVATE.name();
            if(mark.equals(seletedEntity.getSelectMark()) && type.equals(seletedEntity.getSelectType())){
                friendVoSelect.setIsMultipleSeleted(false);
            }
        }
        // The adapter is null until updateUI first runs, so a removal before friends arrive only
        // updates the flags.
        if(contactsAdapter != null){
            contactsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setSingleSelected() {
        super.setSingleSelected();
        if(listFriendVoSelect !=null && !listFriendVoSelect.isEmpty()){
            for(FriendVoSelect friendVoSelect : listFriendVoSelect){
                friendVoSelect.setIsMultiple(false);
            }
            if(contactsAdapter != null){
                contactsAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void setMutipleSelected() {
        super.setMutipleSelected();
        if(listFriendVoSelect !=null && !listFriendVoSelect.isEmpty()){
            for(FriendVoSelect friendVoSelect : listFriendVoSelect){
                friendVoSelect.setIsMultiple(true);
                if(contactPersonFriendMap.containsKey(friendVoSelect.getFriendVo().getFriend().getFriendname())){
                    friendVoSelect.setIsMultipleSeleted(true);
                }
            }
            if(contactsAdapter != null){
                contactsAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void setShareSend() {
        super.setShareSend();
        if(listFriendVoSelect !=null && !listFriendVoSelect.isEmpty()){
            for(FriendVoSelect friendVoSelect : listFriendVoSelect){
                friendVoSelect.setIsMultiple(true);
                if(contactPersonFriendMap.containsKey(friendVoSelect.getFriendVo().getFriend().getFriendname())){
                    friendVoSelect.setIsMultipleSeleted(true);
                }else{
                    friendVoSelect.setIsMultipleSeleted(false);
                }
            }
            if(contactsAdapter != null){
                contactsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        setContentView(R.layout.activity_share_to_friend);
        search = (RelativeLayout) findViewById(R.id.search_bar);
        mExpandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        // The inherited onView field is given the friend list view.
        onView = mExpandableListView;
        ((TextView)findViewById(R.id.top_tv)).setText("发送给");
        TextView textView = (TextView) findViewById(R.id.tv_search);
        textView.setText("搜索好友或群组");

        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        initHasSeletedView();
    }

    /**
     * 初始化监听器事件，统一在方法中注册监听器
     */
    private void initListener() {
        search.setOnClickListener(this);
        ly_back.setOnClickListener(this);
        multipleChangeButton.setOnClickListener(this);
    }

    /**
     * 向服务端请求好友列表
     */
    private void fetchFriends() {
        // Kept in the inherited field so that updateUI can hide it once the data arrives.
        sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
        sfProgrssDialog.showCustomProgrssDialog("");
        // Takes no arguments and only the session ticket key; nothing comes back here, and the
        // list is filled only when updateUI is called.
        Call call = new Call(EnumClient.ANDRIOD, "friendAction",
                "getFriendsFromServer",
                new Class[] {},
                new Object[] {}, MyApplication.instance.getTicketKey());
        Client.INSTANCE.writeObject(call, false);
    }

    /*
    用服务端返回的好友和分组刷新列表
    */
    public void updateUI(final List<FriendVo> list, final List<FriendGroup> friendGroupList){
        // Wrapping runs on the calling thread; the mark and type set here form the same pair that
        // processRemoveSelet matches against.
        for (FriendVo friendVo : list){
            FriendVoSelect friendVoSelect = new FriendVoSelect();
            friendVoSelect.setFriendVo(friendVo);
            friendVoSelect.setSelectMark(friendVo.getFriend().getFriendname());
            friendVoSelect.setSelectType(EnumLocalMessageType.MESSAGE_PRIVATE.name());
            listFriendVoSelect.add(friendVoSelect);
        }
        // Dialog and adapter work is posted to the UI thread, since the views may only be touched
        // there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initSeletedView();
                // 取消进度框显示
                if (sfProgrssDialog != null)
                    sfProgrssDialog.hideCustomProgressDialog();
                // The first call creates and binds the adapter; later calls rebind the new groups
                // and the same wrapper list.
                if(contactsAdapter==null){
                    contactsAdapter = new ShareFriendListViewAdapter(ShareToFriendActivity.this, friendGroupList, listFriendVoSelect, mExpandableListView);
                    contactsAdapter.setModel(model);
                    mExpandableListView.setAdapter(contactsAdapter);
                }else{
                    contactsAdapter.initData(friendGroupList, listFriendVoSelect);
                    contactsAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The same list object is passed to the adapter, so flag changes made by the selection
     * callbacks show up after notifyDataSetChanged.
     */
    private List<FriendVoSelect> listFriendVoSelect = new ArrayList<>();

    /**
     * 初始化绑定数据
     */
    private void initData() {
        instance = this;
        dm = Dbutils.getInstance().getDM();
        model = (ShareTools.ShareUrlModel) getIntent().getSerializableExtra("transferObj");
        fetchFriends();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_bar:
                Intent searchIntent = new Intent(ShareToFriendActivity.this, SearchShareActivity.class);
                // Forwards the share payload under the same key this screen reads it from.
                searchIntent.putExtra("transferObj", model);
                startActivity(searchIntent);
                break;
            case R.id.ly_back:
                finish();
                break;
            case R.id.multiple_change_button:
                clickMultiButtton();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the static reference is dropped once the screen closes.
        instance = null;
    }

    @Override
    public void sucessTo(Object transForObj) {
        // A non-null object is handed to the adapter, while null sends the accumulated multiple
        // selection instead.
        if(transForObj != null){
            contactsAdapter.sucessTo(transForObj);
        }else{
            sendMutipleShare();
        }
    }

}
