/*
 * Base activity for picking share targets (friends and groups) and sending the ShareUrlModel from
 * the intent to them, either one target at a time or as a multi-selection. Pending targets live in
 * two static maps, friends keyed by friend name and groups by group id. The static list lists
 * backs the horizontal bar of selected items, so the selection and the mode are shared by every
 * instance of a subclass. The static shareStatus moves between single, multiple and send as the
 * multi button is pressed and as items are added or removed. The send methods publish this
 * activity as sendInstance. The success methods remove finished targets from the maps; once both
 * maps are empty they hide the progress dialog, clear sendInstance and call
 * ShareTools.shareFinish.
 */
package com.belviro.android.hmt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belviro.android.common.Interface.ShareToInterface;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.tool.ForwardTools;
import com.belviro.android.common.tool.PicMessageTools;
import com.belviro.android.common.tool.PopWindowTools;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.tool.TextMessageTools;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.adapter.ShareSeletedAdapter;
import com.belviro.android.hmt.entity.ChatEntity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.GroupEntivity;
import com.belviro.android.hmt.entity.ShareEntity;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.BitmapUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.tool.SdcardTool;
import com.belviro.beidou.R;
import com.belviro.hmt.domain.SuperGroupMessage;
import com.belviro.hmt.domain.SuperPrivateMessage;
import com.belviro.hmt.vo.SeletedEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.xutils.DbManager;

/**
 * Abstract base; a subclass must set its layout before calling initHasSeletedView, because that
 * method finds its views by id. onView anchors the popups and ShareTools.shareTo, and it stays
 * null unless a subclass assigns it.
 */
public abstract class ShareActivity extends BaseActivity implements ShareToInterface {

    /**
     * Type strings that shareSucess compares against to pick the map the mark is removed from.
     */
    public static final String MESSAGE_GROUP = "GROUP";
    public static final String MESSAGE_PRIVATE = "PRIVATE";

    /**
     * Activity currently sending. It is set before each send and cleared when every pending target
     * has finished, or in onDestroy if it still points here.
     */
    public static ShareActivity sendInstance;
    /**
     * Static, so the selected items outlive a single activity instance; an entry is identified by
     * its mark together with its type.
     */
    protected static List<ShareEntity> lists = new ArrayList<ShareEntity>();
    /**
     * Possible values of shareStatus: 0 single, 1 multiple, 2 send (a selection exists and the
     * button sends it).
     */
    public static final Integer SHARE_STATUS_SINGLE = 0;
    public static final Integer SHARE_STATUS_MULTIPLE = 1;
    public static final Integer SHARE_STATUS_SEND = 2;
    /**
     * Cap on friends plus groups checked by processAddSelet; with 12 friends and 8 groups pending,
     * further selections are refused.
     */
    public static final Integer MAX_SIZE = 20;

    /**
     * Concurrent maps let shareSucess remove entries on whatever thread calls it, while the
     * forward methods remove them on the UI thread. Putting the same key twice keeps one entry.
     */
    public static Map<String, ContactPersonFriend> contactPersonFriendMap = new ConcurrentHashMap<String, ContactPersonFriend>();
    public static Map<String, GroupEntivity> groupEntivityMap = new ConcurrentHashMap<String, GroupEntivity>();
    /**
     * Static, so the mode carries over to the next instance; onCreate does not reset it, and
     * onResume re-applies it to the views.
     */
    public static int shareStatus = SHARE_STATUS_SINGLE;

    protected DbManager dm;

    protected RelativeLayout hasSelectedContainer;
    protected RecyclerView recyclerView;
    protected TextView multipleChangeButton;

    protected ShareSeletedAdapter shareSeletedAdapter;

    /**
     * Read from the "transferObj" extra; its getType value ("forward", "share", "text" or "pic")
     * decides which sender is called and how getDetailModel is cast.
     */
    protected ShareTools.ShareUrlModel model;

    protected View onView;

    private List<String> currentGroupIds = new ArrayList<String>();
    private List<String> currentPrivateNames = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dm = Dbutils.getInstance().getDM();
        model = (ShareTools.ShareUrlModel) getIntent().getSerializableExtra("transferObj");
    }

    /**
     * 已经多选按钮已经选择的控制view
     */
    protected void initHasSeletedView() {
        // The send and selection methods dereference these views, so this must run before
        // addSeleted or the multi button can do anything.
        hasSelectedContainer = (RelativeLayout) findViewById(R.id.has_selected_share);
        recyclerView = (RecyclerView) findViewById(R.id.selected_item);
        recyclerView.setLayoutManager(getManager());
        multipleChangeButton = (TextView) findViewById(R.id.multiple_change_button);
        // Applies the current static shareStatus, so a new instance opens in the mode the previous
        // one left.
        initSeletedView();
    }

    /**
     * 设置发送按钮
     */
    protected void setShareSend() {
        // Entered whenever an item is added. The adapter is created on first need and always wraps
        // the shared static list.
        shareStatus = SHARE_STATUS_SEND;
        if (multipleChangeButton != null)
            multipleChangeButton.setText("发送");
        if (shareSeletedAdapter != null)
            shareSeletedAdapter.notifyDataSetChanged();
        else {
            shareSeletedAdapter = new ShareSeletedAdapter(this, lists);
            recyclerView.setAdapter(shareSeletedAdapter);
        }
    }

    /**
     * 设置单选按钮
     */
    protected void setSingleSelected() {
        // Only changes the mode and label; the selected list and the pending maps are left as they
        // are.
        shareStatus = SHARE_STATUS_SINGLE;
        if (multipleChangeButton != null)
            multipleChangeButton.setText("多选");
    }

    /**
     * 设置多选按钮
     */
    protected void setMutipleSelected() {
        // The adapter is prepared before the status changes. removeSeleted also calls this when
        // the list empties, dropping from send back to multiple.
        if (shareSeletedAdapter != null)
            shareSeletedAdapter.notifyDataSetChanged();
        else {
            shareSeletedAdapter = new ShareSeletedAdapter(this, lists);
            recyclerView.setAdapter(shareSeletedAdapter);
        }
        shareStatus = SHARE_STATUS_MULTIPLE;
        if (multipleChangeButton != null)
            multipleChangeButton.setText("单选");
    }

    /**
     * Does nothing until initHasSeletedView has found the recycler view. It adds without checking
     * for duplicates, registers the target in the pending maps and switches the button to send.
     */
    public void addSeleted(ShareEntity shareEntity) {
        if (recyclerView != null) {
            if (shareSeletedAdapter == null) {
                lists.add(shareEntity);
                shareSeletedAdapter = new ShareSeletedAdapter(this, lists);
                recyclerView.setAdapter(shareSeletedAdapter);
            } else {
                lists.add(shareEntity);
                shareSeletedAdapter.notifyDataSetChanged();
            }
            //添加到自己的chat
            addChat(shareEntity);
            setShareSend();
            // Scrolls to the newest entry; with three items this is index 2.
            recyclerView.smoothScrollToPosition(lists.size() - 1);// 滚动到最后一项
        }
    }

    /**
     * Removes every entry whose mark and type both match, through the iterator so the list can
     * shrink during the loop, and drops each from the pending maps as well.
     */
    public void removeSeleted(String shareMark, String type) {
        if (recyclerView != null) {
            if (shareSeletedAdapter != null) {
                Iterator<ShareEntity> iterator = lists.iterator();
                while (iterator.hasNext()) {
                    ShareEntity shareEntity = iterator.next();
                    if (shareEntity.getMark().equals(shareMark) && shareEntity.getType().equals(type)) {
                        iterator.remove();
                        //从chat里移除
                        removeChat(shareEntity.getMark(), shareEntity.getType());
                    }
                }
                shareSeletedAdapter.notifyDataSetChanged();
                // With nothing left to send, the button goes back from send to the multi-select
                // state.
                if (lists.isEmpty()) {
                    setMutipleSelected();
                }
            }
        }
    }

    /**
     * The button cycles the modes: multiple hides the bar and returns to single, single shows the
     * bar and enters multiple, and send hands the selection to ShareTools.shareTo.
     */
    protected void clickMultiButtton() {
        //多选状态下点击，隐藏已选头像并切回单选
        if (shareStatus == SHARE_STATUS_MULTIPLE) {
            hasSelectedContainer.setVisibility(View.GONE);
            setSingleSelected();
        } else if (shareStatus == SHARE_STATUS_SINGLE) {//点击了多选按钮
            hasSelectedContainer.setVisibility(View.VISIBLE);
            setMutipleSelected();
        } else if (shareStatus == SHARE_STATUS_SEND) {//发送给已选对象
            String toSomebody = "";
            // Picks the label from the maps that are non-empty: two friends and no groups give the
            // friend-only label, and both empty leave it as an empty string.
            if (!contactPersonFriendMap.isEmpty() && !groupEntivityMap.isEmpty())
                toSomebody = "已选群和好友";
            else if (!contactPersonFriendMap.isEmpty())
                toSomebody = "已选好友";
            else if (!groupEntivityMap.isEmpty())
                toSomebody = "已选群";
            // Passes this activity as the ShareToInterface, so sucessTo and cancel receive the
            // outcome.
            ShareTools.shareTo(this, onView, model, this, toSomebody, null);
        }
    }

    /**
     * 是否显示已选择的view ,shareStatus = 0 单选;1多选;2发送
     */
    protected void initSeletedView() {
        // Same three branches as the button but without advancing the mode: each state only sets
        // the bar visibility and the label.
        if (shareStatus == SHARE_STATUS_MULTIPLE) {
            hasSelectedContainer.setVisibility(View.VISIBLE);
            setMutipleSelected();
        } else if (shareStatus == SHARE_STATUS_SINGLE) {
            hasSelectedContainer.setVisibility(View.GONE);
            setSingleSelected();
        } else if (shareStatus == SHARE_STATUS_SEND) {
            hasSelectedContainer.setVisibility(View.VISIBLE);
            setShareSend();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is hidden so it does not outlive the window. sendInstance is cleared only if
        // it still points here, so a newer sending activity is kept.
        if (sfProgrssDialog != null) {
            sfProgrssDialog.hideCustomProgressDialog();
            sfProgrssDialog = null;
        }
        if (sendInstance == this)
            sendInstance = null;
        super.onDestroy();
    }

    @Override
    public void sucessTo(Object transForObj) {

    }

    @Override
    public void cancel() {

    }

    /**
     * The mark is a group id for GROUP and a friend name for PRIVATE; any other type removes
     * nothing. In single mode every call ends the flow. In multiple mode only the call that
     * empties both maps does: with three targets pending, the third success shows the popup.
     */
    public void shareSucess(final String type, String mark) {
        if (MESSAGE_GROUP.equals(type)) {
            groupEntivityMap.remove(mark);
        } else if (MESSAGE_PRIVATE.equals(type)) {
            contactPersonFriendMap.remove(mark);
        }
        if (shareStatus == SHARE_STATUS_SINGLE || (groupEntivityMap.isEmpty() && contactPersonFriendMap.isEmpty())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (sfProgrssDialog != null)
                        sfProgrssDialog.hideCustomProgressDialog();
                    sendInstance = null;
                    // Built on the UI thread because it inflates views. Both buttons dismiss the
                    // popup, finish the activity and call ShareTools.shareFinish.
                    final View contentView = LayoutInflater.from(ShareActivity.this).inflate(R.layout.share_sucess, null);
                    final PopupWindow popupWindow = PopWindowTools.getReturnInvalidatePopWindow(ShareActivity.this, contentView, onView);
                    TextView shareReturn = (TextView) contentView.findViewById(R.id.share_sucess_return);
                    TextView shareStay = (TextView) contentView.findViewById(R.id.share_sucess_stay);
                    shareReturn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            ShareActivity.this.finish();
                            ShareTools.shareFinish();
                        }
                    });
                    shareStay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            ShareActivity.this.finish();
                            ShareTools.shareFinish();
                            // Only the second button goes on to open HomeActivity; the first just
                            // closes the share screen.
                            Intent intent = new Intent(ShareActivity.this, HomeActivity.class);
                            startActivity(intent);
                        }
                    });
                }
            });
        }
    }

    public void forwardSucess(final SuperGroupMessage branchMessage) {
        // As in the private variant, the group entry is removed inside the posted task, so the
        // map is updated on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                groupEntivityMap.remove(branchMessage.getGroupid());
                // The same message is passed as both the source and the branch copy.
                ForwardTools.sendLocalMessage(branchMessage, branchMessage);
                if (groupEntivityMap.isEmpty() && contactPersonFriendMap.isEmpty()) {
                    sendInstance = null;
                    if (sfProgrssDialog != null)
                        sfProgrssDialog.hideCustomProgressDialog();
                    ToastTools.show(ShareActivity.this, "转发成功");
                    ShareTools.shareFinish();
                }
            }
        });
    }


    /**
     * The first message is the source for every local copy. An empty list does nothing at all, so
     * no target is removed and the flow does not finish.
     */
    public void forwardGroupSucess(final List<SuperGroupMessage> branchMessages) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!branchMessages.isEmpty()) {
                    SuperGroupMessage superPrivateMessage = branchMessages.get(0);
                    for (SuperGroupMessage branchMessage : branchMessages) {
                        groupEntivityMap.remove(branchMessage.getGroupid());
                        ForwardTools.sendLocalMessage(superPrivateMessage, branchMessage);
                    }
                    // The completion check runs once, after the whole batch has been removed, so
                    // only the last pending batch shows the toast.
                    if (groupEntivityMap.isEmpty() && contactPersonFriendMap.isEmpty()) {
                        sendInstance = null;
                        if (sfProgrssDialog != null)
                            sfProgrssDialog.hideCustomProgressDialog();
                        ToastTools.show(ShareActivity.this, "转发成功");
                        ShareTools.shareFinish();
                    }
                }
            }
        });
    }

    /**
     * The removed friend is handed to sendLocalMessage; a name that was not pending yields null
     * there.
     */
    public void forwardSucess(final SuperPrivateMessage branchMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ContactPersonFriend contactPersonFriend = contactPersonFriendMap.remove(branchMessage.getFriendname());
                ForwardTools.sendLocalMessage(branchMessage, branchMessage, contactPersonFriend);
                if (groupEntivityMap.isEmpty() && contactPersonFriendMap.isEmpty()) {
                    sendInstance = null;
                    if (sfProgrssDialog != null)
                        sfProgrssDialog.hideCustomProgressDialog();
                    ToastTools.show(ShareActivity.this, "转发成功");
                    ShareTools.shareFinish();
                }
            }
        });
    }

    /**
     * Private batch counterpart of forwardGroupSucess: the first message is the source, and each
     * branch removes its friend by name and stores a local copy.
     */
    public void forwardPrivateSucess(final List<SuperPrivateMessage> branchMessages) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!branchMessages.isEmpty()) {
                    SuperPrivateMessage privateMessage = branchMessages.get(0);
                    for (SuperPrivateMessage branchMessage : branchMessages) {
                        ContactPersonFriend contactPersonFriend = contactPersonFriendMap.remove(branchMessage.getFriendname());
                        ForwardTools.sendLocalMessage(privateMessage, branchMessage, contactPersonFriend);
                    }
                    if (groupEntivityMap.isEmpty() && contactPersonFriendMap.isEmpty()) {
                        sendInstance = null;
                        if (sfProgrssDialog != null)
                            sfProgrssDialog.hideCustomProgressDialog();
                        ToastTools.show(ShareActivity.this, "转发成功");
                        ShareTools.shareFinish();
                    }
                }
            }
        });
    }

    public void shareToPrivateChat(ContactPersonFriend contactPersonFriend) {
        // The target is registered, and this published as sendInstance, before sending, so the
        // success callback (which may come at once) can find and remove it.
        // An unknown model type sends nothing but still leaves the target pending.
        contactPersonFriendMap.put(contactPersonFriend.getFriendName(), contactPersonFriend);
        sendInstance = this;
        // "forward" casts the detail model to ChatEntity, "text" and "pic" cast it to String, and
        // "share" passes the whole model.
        if ("forward".equals(model.getType())) {
            ForwardTools.sendPrivateForward(this, contactPersonFriend, (ChatEntity) model.getDetailModel());
        } else if ("share".equals(model.getType())) {
            ShareTools.sendPriateShareMessage(this, model, contactPersonFriend);
        } else if ("text".equals(model.getType())) {
            TextMessageTools.sendPrivateMessage(this, (String) model.getDetailModel(), contactPersonFriend);
        } else if ("pic".equals(model.getType())) {
            PicMessageTools.sendPrivateMessage(this, (String) model.getDetailModel(), contactPersonFriend);
        }
    }

    public void shareToGroup(GroupEntivity groupEntivity) {
        // Same order as the private case: register the group, publish this as sendInstance, then
        // send.
        groupEntivityMap.put(groupEntivity.getGroupId(), groupEntivity);
        sendInstance = this;
        if ("forward".equals(model.getType())) {
            ForwardTools.sendGroupForward(this, groupEntivity, (ChatEntity) model.getDetailModel());
        } else if ("share".equals(model.getType())) {
            ShareTools.sendGroupShareMessage(this, model, groupEntivity);
        } else if ("text".equals(model.getType())) {
            TextMessageTools.sendGroupMessage(this, (String) model.getDetailModel(), groupEntivity);
        } else if ("pic".equals(model.getType())) {
            PicMessageTools.sendGroupMessage(this, (String) model.getDetailModel(), groupEntivity);
        }
    }

    /**
     * A new horizontal manager on each call, so each RecyclerView gets its own.
     */
    public LinearLayoutManager getManager() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        return manager;
    }

    /**
     * Only marks the entity as selected; the entry reaches the maps later through addSeleted. The
     * count covers both maps, so at 20 the toast appears and the flag stays unset.
     */
    protected void processAddSelet(SeletedEntity entity) {
        if (contactPersonFriendMap.size() + groupEntivityMap.size() < MAX_SIZE)
            entity.setIsMultipleSeleted(true);
        else
            ToastTools.show(ShareActivity.this, "最大不能超过" + MAX_SIZE);
    }

    /**
     * Clears the flag first, then removes the entry from the bar list and the pending maps.
     */
    public void processRemoveSelet(SeletedEntity entity) {
        entity.setIsMultipleSeleted(false);
        removeSeleted(entity.getSelectMark(), entity.getSelectType());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applied on each resume, so returning from another screen shows the mode held in the
        // static field.
        initSeletedView();
    }

    /**
     * 添加chat
     */
    public void addChat(ShareEntity shareEntity) {
        // Type strings are EnumLocalMessageType names. A private entry becomes a
        // ContactPersonFriend keyed by its friend name; any other type is ignored.
        if (EnumLocalMessageType.MESSAGE_PRIVATE.name().equals(shareEntity.getType())) {
            ContactPersonFriend contactPersonFriend = new ContactPersonFriend(shareEntity.getHeadPic(), shareEntity.getName(), shareEntity.getMark());
            contactPersonFriend.setPosition("1");
            contactPersonFriendMap.put(contactPersonFriend.getFriendName(), contactPersonFriend);
        } else if (EnumLocalMessageType.MESSAGE_AREA_GROUP.name().equals(shareEntity.getType())) {
            // Area and custom groups share groupEntivityMap, keyed by the mark as group id, and
            // keep their own group type.
            GroupEntivity groupEntivity = new GroupEntivity();
            groupEntivity.setGroupName(shareEntity.getName());
            groupEntivity.setGroupId(shareEntity.getMark());
            groupEntivity.setGroupType(EnumLocalMessageType.MESSAGE_AREA_GROUP.name());
            groupEntivityMap.put(groupEntivity.getGroupId(), groupEntivity);
        } else if (EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name().equals(shareEntity.getType())) {
            GroupEntivity groupEntivity = new GroupEntivity();
            groupEntivity.setGroupName(shareEntity.getName());
            groupEntivity.setGroupId(shareEntity.getMark());
            groupEntivity.setGroupType(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name());
            groupEntivityMap.put(groupEntivity.getGroupId(), groupEntivity);
        }
    }

    /**
     * 移除chat
     */
    public void removeChat(String markId, String type) {
        // Both group kinds are removed from the same map by mark; an unknown type removes nothing.
        if (EnumLocalMessageType.MESSAGE_PRIVATE.name().equals(type)) {
            contactPersonFriendMap.remove(markId);
        } else if (EnumLocalMessageType.MESSAGE_AREA_GROUP.name().equals(type)) {
            groupEntivityMap.remove(markId);
        } else if (EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name().equals(type)) {
            groupEntivityMap.remove(markId);
        }
    }

    /**
     * Sends the whole selection. The progress dialog stays up until the success methods empty both
     * maps.
     */
    public void sendMutipleShare() {
        sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
        sfProgrssDialog.showCustomProgrssDialog("");
        sendInstance = this;
        // For pictures the image is decoded and saved into the cache subfolder. The model detail
        // is then replaced with the saved path, so every target gets that one file.
        if ("pic".equals(model.getType())) {
            String picPath = SdcardTool.getDiskCacheDir(this);
            SdcardTool.checkCacheDirectory(picPath + "/hongmeng/real/");
            picPath = picPath + "/hongmeng/real";
            Bitmap bitmap = BitmapUtils.createBitmap((String) model.getDetailModel());
            String realPicPicPath = BitmapUtils.saveBitmap(bitmap, picPath);
            // Recycled once saved, since only the file path is used from here on.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            model.setDetailModel(realPicPicPath);
        }
        // Friends are sent first as one batch over the map values, then groups; each batch runs
        // only when its map is not empty.
        if (!contactPersonFriendMap.isEmpty()) {
            if ("forward".equals(model.getType())) {
                ForwardTools.sendPrivateForwards(this, contactPersonFriendMap.values(), (ChatEntity) model.getDetailModel());
            } else if ("share".equals(model.getType())) {
                ShareTools.sendPriateShareMessages(this, model, contactPersonFriendMap.values());
            } else if ("text".equals(model.getType())) {
                TextMessageTools.sendPriateMessages(this, (String) model.getDetailModel(), contactPersonFriendMap.values());
            } else if ("pic".equals(model.getType())) {
                PicMessageTools.sendPriateMessages(this, (String) model.getDetailModel(), contactPersonFriendMap.values());
            }
        }
        if (!groupEntivityMap.isEmpty()) {
            if ("forward".equals(model.getType())) {
                ForwardTools.sendGroupForwards(this, groupEntivityMap.values(), (ChatEntity) model.getDetailModel());
            } else if ("share".equals(model.getType())) {
                ShareTools.sendGroupShareMessages(this, model, groupEntivityMap.values());
            } else if ("text".equals(model.getType())) {
                TextMessageTools.sendGroupMessages(this, (String) model.getDetailModel(), groupEntivityMap.values());
            } else if ("pic".equals(model.getType())) {
                PicMessageTools.sendGroupMessages(this, (String) model.getDetailModel(), groupEntivityMap.values());
            }
        }
    }
}
