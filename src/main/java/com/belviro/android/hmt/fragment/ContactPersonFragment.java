/*
 * Shows the logged-in user's friends in an expandable list grouped by friend group, built from
 * three sources: rows cached in the local xUtils database, lists installed through getData, and
 * phone-book contacts matched to registered users over HTTP. initViews builds the view once, loads
 * the database cache, sends a server request for friends, then reads contacts if READ_CONTACTS is
 * already granted or once the permission callback grants it. Every source writes into the shared
 * lists mfriendVo and mFriendGroup. Every change ends in updateUI, which posts to the UI thread,
 * makes sure the group with id 112233 exists, and creates or refreshes the adapter. The public
 * methods take pushed updates such as online status, deletions, remarks, head pictures and new
 * friends.
 */
package com.belviro.android.hmt.fragment;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.ContactsList;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.hmt.activity.EditGroup;
import com.belviro.android.hmt.activity.SearchPeopleActivity;
import com.belviro.android.hmt.adapter.ExpandListViewAdapter;
import com.belviro.android.hmt.base.BaseFragment;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.ContactPersonFriendGroup;
import com.belviro.android.hmt.entity.PrivateMessageEntity;
import com.belviro.android.hmt.entity.UserInfoVoImp;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.beidou.R;
import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.enums.EnumGroupStatus;
import com.belviro.hmt.domain.Friend;
import com.belviro.hmt.domain.FriendGroup;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.hmt.vo.FriendVo;
import com.belviro.hmt.vo.UserInfoVo;
import com.belviro.tools.Client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * Implements JsonInterface so the xUtils HTTP helper can deliver the contact-matching result back
 * through onReceiveMsg(Object, int).
 */
public class ContactPersonFragment extends BaseFragment  implements JsonInterface {

    private ExpandableListView mExpandableListView;
    /**
     * Replaced by a new list in readDataBase and by the caller's list in getData, so anything
     * holding the old reference only sees the change after updateUI passes the current lists to
     * the adapter.
     */
    public List<FriendVo> mfriendVo;
    /**
     * Can end with the phone-contact group (id 112233) that updateUI appends when it is missing,
     * which is why PopupWindow drops the last element.
     */
    public List<FriendGroup> mFriendGroup;
    private ExpandListViewAdapter contactsAdapter;
    private PopupWindow popupWindow;
    /**
     * Used as the userName condition when deleting cached friend rows in deleteFrient and
     * pastFriend.
     */
    public String user;
    /**
     * Reassigned on every initViews call, even when the cached view is returned, and passed as the
     * HTTP callback in getContactList.
     */
    public static ContactPersonFragment mFragment;
    /**
     * Cached root view: a second initViews returns it at once, so the database load, server
     * request and contact read run only on the first inflate.
     */
    private View view;
    private DbManager db;
    private RelativeLayout topSearch;
    /**
     * Parallel to mContactsName: index k of each list describes the same phone row, and
     * addContactsToList relies on that pairing to find a display name by number.
     */
    private ArrayList<String> mContactsNumber = new ArrayList<>();
    private ArrayList<String> mContactsName = new ArrayList<>();
    /**
     * Column order matters: the index constants below read position 0 as the display name and
     * position 1 as the number.
     */
    private static final String[] PHONES_PROJECTION = new String[] {
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Photo.PHOTO_ID,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID };
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    private static final int PHONES_NUMBER_INDEX = 1;
    /**
     * Last list of matched registered users from the server, kept so getData can re-add them after
     * it replaces mfriendVo.
     */
    private List<UserInfoVoImp> resultInfo;

    @Override
    public View initViews() {
        // Assigned before the early return so the static reference always points at the instance
        // whose view is being returned.
        mFragment=this;
        if (view != null) {
            return view;
        }
        view = View.inflate(mActivity, R.layout.fragment_contact_person, null);
        mExpandableListView = (ExpandableListView) view.findViewById(R.id.expandableListView);

        mExpandableListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // 获取子控件的引用
        RecyclerView rvScroll = (RecyclerView) view.findViewById(R.id.selected_item);

        // 设置LayoutManager
        LinearLayoutManager manager = getManager();
        rvScroll.setLayoutManager(manager);

        topSearch = (RelativeLayout) view.findViewById(R.id.ly_head);
        topSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, SearchPeopleActivity.class);
                intent.putExtra("pageType", "contacts");
                // Request code 3 reaches onActivityResult, which takes no action for it.
                startActivityForResult(intent, 3);
            }
        });
        mExpandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Any long-pressed row, group or child, opens the same popup anchored over that
                // row.
                PopupWindow(view);
                return true;
            }
        });
        // The database manager must be set before readDataBase, which queries it right away.
        db = Dbutils.getInstance().getDM();

        // Order matters: readDataBase resets both lists to fresh ones, so it must run before
        // anything else adds to them; fetchFriends only sends a request, and checkPermission may
        // read contacts synchronously and post the matching request.
        readDataBase();
        fetchFriends();
        checkPermission();
        return view;
    }

    public LinearLayoutManager getManager() {
        // 设置显示方向
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        return manager;
    }

    public void fetchFriends() {
        // Sends a call with no arguments, together with the key from getTicketKey; no reply is
        // read here, and the lists only change when getData or another update method is called.
        Call call = new Call(EnumClient.ANDRIOD, "friendAction", "getFriendsFromServer", new Class[] {}, new Object[] {},
                MyApplication.instance.getTicketKey());
        Client.INSTANCE.writeObject(call,false);
    }

    private void getPhoneContacts() {
        // Clearing both lists first keeps a repeated read from duplicating entries and keeps the
        // two lists the same length.
        mContactsNumber.clear();
        mContactsName.clear();
        ContentResolver resolver = mActivity.getContentResolver();
        // 获取手机联系人
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                String displayName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                // Rows with an empty number are skipped for both lists, so names and numbers stay
                // aligned by index.
                if (!TextUtils.isEmpty(phoneNumber)) {
                    mContactsName.add(displayName);
                    mContactsNumber.add(phoneNumber);
                    if (mContactsNumber.size() == 0) {
                        return;
                    }
                    // Each pass rewrites every stored number, not just the new one; normalised
                    // numbers have no spaces or leading +86, so repeating the pass leaves them
                    // unchanged.
                    for (int i = 0; i < mContactsNumber.size(); i++) {
                        // 将手机号中间的空格字符去掉，保护数据的标准性
                        if (mContactsNumber.get(i).startsWith("+86")) {
                            // Spaces are removed before cutting three characters, so "+86 138 0000
                            // 0000" becomes "+8613800000000" and then "13800000000".
                            String temp = mContactsNumber.get(i).replaceAll(" ", "").substring(3);
                            mContactsNumber.set(i, temp);
                        } else {
                            String temp = mContactsNumber.get(i).replaceAll(" ", "");
                            mContactsNumber.set(i, temp);
                        }
                    }
                }
            }
            // The cursor is closed only after the loop has read every row.
            phoneCursor.close();
        }
        // No request is sent when the phone book has no usable number.
        if (mContactsNumber.size() != 0) {
            getContactList(mContactsNumber);
        }
    }

    /**
     * Joins the numbers with a comma after each one, so ["111","222"] becomes "111,222,", and
     * posts them as a multipart body to matchingUser.do. The reply is parsed as ContactsList and
     * comes back to onReceiveMsg with what 0, the value passed to PostEntity here.
     */
    private void getContactList(ArrayList<String> mContactsNumber) {

        StringBuffer phoneList = new StringBuffer();

        for (int i = 0; i < mContactsNumber.size(); i++) {
            String phoneNum = mContactsNumber.get(i);
            phoneList.append(phoneNum + ",");
        }

        String uri = MyApplication.HMT_HOST + "/matchingUser.do";
        org.xutils.http.RequestParams entity = new org.xutils.http.RequestParams(uri);
        entity.addQueryStringParameter("wd", "xUtils");
        entity.setMultipart(true);
        entity.addBodyParameter("phoneNumbers", phoneList.toString());
        PostEntity postEntity = new PostEntity(mFragment, 0, ContactsList.class, entity);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    // 更新好友备注名称
    public void updeFriendList(final Friend friend) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mfriendVo.size(); i++) {
                    if (mfriendVo.get(i).getFriend() != null) {
                        if (friend != null) {
                            if (mfriendVo.get(i).getFriend().getFriendname().equals(friend.getFriendname())) {
                                Friend OldFriend = mfriendVo.get(i).getFriend();
                                if (friend.getGroupid() == null) {
                                    friend.setGroupid(OldFriend.getGroupid());
                                }
                                if (friend.getMarkname() == null) {
                                    friend.setMarkname(OldFriend.getMarkname());
                                }
                                if (friend.getUsername() == null) {
                                    friend.setUsername(OldFriend.getUsername());
                                }
                                if (friend.getFriendname() == null) {
                                    friend.setFriendname(OldFriend.getFriendname());
                                }
                                if (friend.getId() == null) {
                                    friend.setId(OldFriend.getId());
                                }
                                mfriendVo.get(i).setFriend(friend);
                                updateUI();
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Installs new friend and group lists. Cached matched contacts are re-added because the new
     * friend list does not hold them; addContactsToList refreshes too, so updateUI runs twice in
     * that case.
     */
    public void getData(List<FriendVo> friendVo, List<FriendGroup> friendGroup) {
        mFriendGroup = friendGroup;
        mfriendVo = friendVo;
        if (resultInfo != null) {
            if (!resultInfo.isEmpty()) {
                addContactsToList(resultInfo);
            }
        }
        updateUI();
    }

    // 刷新UI
    public void updateUI() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // 手机联系人分组强制添加
                boolean flag = false;
                // A group counts as present only when both its name and its id 112233 match;
                // otherwise a new one is appended at the end.
                for (int j = 0; j < mFriendGroup.size(); j++) {
                    if ("手机联系人".equals(mFriendGroup.get(j).getName())) {
                        if (112233 == mFriendGroup.get(j).getId()) {
                            flag = true;
                        }
                    }
                }
                // 查找不到则添加
                if (!flag) {
                    FriendGroup friendGroup1 = new FriendGroup();
                    friendGroup1.setDate("&&&&&&&&&&&&");
                    friendGroup1.setId(112233);
                    friendGroup1.setLocalid(0);
                    friendGroup1.setName("手机联系人");
                    friendGroup1.setUsername("二傻");
                    friendGroup1.setStatus(EnumGroupStatus.DISDELETEBLE);
                    mFriendGroup.add(friendGroup1);
                }

                // The adapter is built once; later calls pass the current lists to initData,
                // because readDataBase and getData may have swapped the list objects.
                if (contactsAdapter == null) {
                    contactsAdapter = new ExpandListViewAdapter(mActivity, mFriendGroup, mfriendVo, mExpandableListView);
                    mExpandableListView.setAdapter(contactsAdapter);
                } else {
                    contactsAdapter.initData(mFriendGroup, mfriendVo);
                    contactsAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the EditGroup screen opened in PopupWindow; resultCode 0 is
        // the value of Activity.RESULT_CANCELED, and in that case the friend list is fetched
        // again.
        if (requestCode == 1 && resultCode == 0) {
            fetchFriends();
        }
        if (requestCode == 2 && resultCode == 0) {
            updateUI();
        }
        if (requestCode == 3) {
            if (mActivity != null) {
            }
        }
    }

    /**
     * Rebuilds both lists from rows stored for the current user id. With no logged-in user it
     * opens LoginActivity and returns with both lists empty and no refresh. A DbException is only
     * printed, leaving the lists empty.
     */
    private void readDataBase() {
        mfriendVo = new ArrayList<FriendVo>();
        mFriendGroup = new ArrayList<FriendGroup>();
        List<ContactPersonFriend> cpf = null;
        List<ContactPersonFriendGroup> cpfg = null;
        try {
            if (MyApplication.instance.hmtUser != null) {
                cpf = db.selector(ContactPersonFriend.class).where("userName", "=", MyApplication.instance.hmtUser.getUserid()).findAll();
                cpfg = db.selector(ContactPersonFriendGroup.class).where("userName", "=", MyApplication.instance.hmtUser.getUserid()).findAll();
            } else {
                Intent intent = new Intent(mActivity, LoginActivity.class);
                startActivity(intent);
                return;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (cpf != null) {
            for (int i = 0; i < cpf.size(); i++) {
                ContactPersonFriend friend = cpf.get(i);
                FriendVo vo = new FriendVo();
                Friend friendEntity = new Friend();
                friendEntity.setMarkname(friend.getMarkName());
                friendEntity.setGroupid(friend.getGroupId());
                friendEntity.setFriendname(friend.getFriendName());
                friendEntity.setUsername(friend.getUserName());
                vo.setFriend(friendEntity);
                UserInfoVo infoVo = new UserInfoVo();
                UserInfo info = new UserInfo();
                info.setHeadpic(friend.getImgUrl());
                infoVo.setUserInfo(info);
                vo.setFriendInfo(infoVo);
                mfriendVo.add(vo);
            }
        }
        if (cpfg != null) {
            for (int i = 0; i < cpfg.size(); i++) {
                FriendGroup friendGroup = new FriendGroup();
                friendGroup.setName(cpfg.get(i).getGroupName());
                friendGroup.setId(cpfg.get(i).getGroupId());
                friendGroup.setSort(cpfg.get(i).getSort());
                friendGroup.setUsername(cpfg.get(i).getUserName());
                // Enum.valueOf throws IllegalArgumentException if the stored status string is not
                // an EnumGroupStatus constant name.
                friendGroup.setStatus(EnumGroupStatus.valueOf(cpfg.get(i).getStatus()));
                mFriendGroup.add(friendGroup);
            }
        }
        updateUI();
    }

    // 好友上线，更新状态
    public void onlineUpdate(String Jid) {
        // Marks every entry whose friendname equals the given id as online; entries that do not
        // match keep their state. Every entry needs a non-null Friend for the comparison.
        for (int i = 0; i < mfriendVo.size(); i++) {
            boolean isMatch = mfriendVo.get(i).getFriend().getFriendname().equals(Jid);
            if (isMatch) {
                mfriendVo.get(i).getFriendInfo().setOnline(true);
            }
            updateUI();
        }
    }

    // 好友下线，更新状态
    public void offlineUpdate(String Jid) {
        // Same matching as onlineUpdate, but marks the matched entries as offline.
        for (int i = 0; i < mfriendVo.size(); i++) {
            boolean isMatch = mfriendVo.get(i).getFriend().getFriendname().equals(Jid);
            if (isMatch) {
                mfriendVo.get(i).getFriendInfo().setOnline(false);
            }
            updateUI();
        }
    }

    // 添加好友
    public void userDetail(ContactPersonFriend addUser) {
        FriendVo vo = new FriendVo();
        Friend friendEntity = new Friend();
        friendEntity.setMarkname(addUser.getMarkName());
        friendEntity.setGroupid(addUser.getGroupId());
        friendEntity.setFriendname(addUser.getFriendName());
        friendEntity.setUsername(addUser.getUserName());
        vo.setFriend(friendEntity);
        UserInfoVo infoVo = new UserInfoVo();
        UserInfo info = new UserInfo();
        info.setHeadpic(addUser.getImgUrl());
        infoVo.setUserInfo(info);
        vo.setFriendInfo(infoVo);
        mfriendVo.add(vo);
    }

    // 被添加好友
    public void refreshFriendList(final FriendVo friend) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mfriendVo.add(friend);
                updateUI();

            }
        });
    }

    // 窗口弹出
    private void PopupWindow(View v) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.little_popup_layout, null);

        TextView TextView = (TextView) view.findViewById(R.id.id_tv);
        TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(mActivity, EditGroup.class);
                // 移除封装的标签
                mFriendGroup.remove(mFriendGroup.size() - 1);
                intent.putExtra("group", (Serializable) mFriendGroup);
                startActivityForResult(intent, 1);
            }
        });

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Alpha is set to 1 both on show and on dismiss, so the window behind the popup is never
        // dimmed.
        final WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha = 1f;
        mActivity.getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 框关闭后，背景恢复原样
                params.alpha = 1f;
                mActivity.getWindow().setAttributes(params);
            }
        });
        // 点击空白消失框和接受后退键盘事件
        // PopupWindow获取焦点
        popupWindow.setFocusable(true);
        // 设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);

        // 必须实例化一个实体类，不然点击窗口外边不会消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 获取LongClick item 在屏幕上的位置
        int[] location = new int[2];
        // 获取item 的坐标 存于location中
        v.getLocationOnScreen(location);
        // 让PopupWindow显示在item之上
        popupWindow.showAtLocation(v, Gravity.TOP, location[0], (location[1] - v.getHeight() / 2));

    }



    /**
     * Acts only on the exact result "SUCCESS". It deletes the cached row for this friend and user,
     * removes that friend's chat messages through ChatUtils, drops the first matching in-memory
     * entry, refreshes and shows a toast. Any other result is shown in a failure toast.
     */
    public void deleteFrient(final String result, final String friendname) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if ("SUCCESS".equals(result)) {
                    WhereBuilder whereFriend = WhereBuilder.b("friendName", "=", friendname).and("userName", "=", user);
                    try {
                        db.delete(ContactPersonFriend.class, whereFriend);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    Friend deleteData = new Friend();
                    deleteData.setFriendname(friendname);
                    ChatUtils.deleteMessageIfdelete(deleteData);

                    for (FriendVo vo : mfriendVo) {
                        String fName = vo.getFriend().getFriendname();
                        if (fName.equals(friendname)) {
                            mfriendVo.remove(vo);
                            // Leaving the for-each right after remove is required; continuing to
                            // iterate after changing the list would throw
                            // ConcurrentModificationException.
                            break;
                        }
                    }
                    updateUI();
                    Toast.makeText(mActivity, "删除成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mActivity, "好友删除失败：" + result, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Ignores both arguments and shows a fixed failure toast on the UI thread.
     */
    public void deleteFrientFail(final String result, final String friendname) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(mActivity, "删除好友失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Deletes the cached row and requests the friend list again. The immediate updateUI still
     * draws mfriendVo as it is, since this method does not remove the entry from memory.
     */
    public void pastFriend(final String friendname) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    WhereBuilder whereFriend = WhereBuilder.b("friendName", "=", friendname).and("userName", "=", user);
                    db.delete(ContactPersonFriend.class, whereFriend);
                } catch (DbException e1) {
                    e1.printStackTrace();
                }
                fetchFriends();
                updateUI();
            }
        });

    }

    @Override
    public void onReceiveMsg(Object t) {
    }

    @Override
    public void onReceiveMsg(Object t, int what) {
        Log.d("", "");
        switch (what) {
            case 0:
                if (t instanceof ContactsList) {
                    ContactsList contactList = (ContactsList) t;
                    if (contactList.isResult()) {
                        if (resultInfo != null) {
                            if (!resultInfo.isEmpty()) {
                                resultInfo.clear();
                            }
                        }
                        resultInfo = contactList.getResultInfo();
                        addContactsToList(resultInfo);
                    } else {
                        Toast.makeText(mActivity, contactList.getValidResult(), Toast.LENGTH_LONG).show();
                    }
                }
        }
    }

    @Override
    public void onReceiveMsg(List<? extends Object> t) {
    }

    @Override
    public void onReceiveMsg(List<? extends Object> data, int what) {
    }

    /**
     * Errors, cancellation and completion of the matching request end in these empty methods, so
     * the friend list is left as it was.
     */
    @Override
    public void onError(Throwable ex) {
    }

    @Override
    public void onError(Throwable ex, int what) {
    }

    @Override
    public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }

    /**
     * Adds each matched registered user as a friend in group 112233, unless any friend already has
     * that group id, which stops repeated results from adding duplicates. The remark name comes
     * from the phone contact whose normalised number equals the user's telephone. The last match
     * wins, and the remark stays "" if none matches. Example: numbers
     * ["13800000000","13900000000"], names ["A","B"], telephone "13900000000" gives "B". The
     * logged-in user's own id is skipped. A null or empty list only refreshes.
     */
    private void addContactsToList(List<UserInfoVoImp> resultInfo) {
        if (resultInfo == null) {
            updateUI();
            return;
        }
        if (resultInfo.isEmpty()) {
            updateUI();
            return;
        }
        boolean ContactGroup = false;
        // 已有手机联系人分组的好友时不再添加
        for (int j = 0; j < mfriendVo.size(); j++) {
            int groupId = mfriendVo.get(j).getFriend().getGroupid();
            if (112233 == groupId) {
                ContactGroup = true;
            }
        }
        if (!ContactGroup) {
            for (int i = 0; i < resultInfo.size(); i++) {
                UserInfoVo vo = resultInfo.get(i);
                FriendVo friendVo = new FriendVo();
                Friend friendEntity = new Friend();
                String strName = "";
                for (int k = 0; k < mContactsNumber.size(); k++) {
                    if (mContactsNumber.get(k).equals(vo.getUserInfo().getTelephone())) {
                        strName = mContactsName.get(k);
                    }
                }
                friendEntity.setMarkname(strName);
                friendEntity.setGroupid(112233);
                friendEntity.setFriendname(vo.getUserInfo().getUserid());
                friendEntity.setUsername("");
                friendVo.setFriend(friendEntity);
                friendVo.setFriendInfo(vo);
                String myStrName = MyApplication.instance.hmtUser.getUserid();
                // If the logged-in user id is null, no matched contact is added.
                if (myStrName != null) {
                    if (!myStrName.equals(vo.getUserInfo().getUserid())) {
                        mfriendVo.add(friendVo);
                    }
                }
            }
        }
        updateUI();
    }

    // 刷新消息
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 291:
                    updateUI();
                    break;
            }
        }

    };

    // 更新好友备注
    public void updateRemark(PrivateMessageEntity addFriend) {
        Message message = new Message();
        message.what = 291;
        message.obj = addFriend;
        mHandle.sendMessage(message);
    }

    /**
     * Updates the first friend whose friendname equals the user id. Only non-null values are
     * copied, and the nickname goes into the remark name. The list is refreshed even when no
     * friend matches.
     */
    public void updateUserHeadPic(UserInfo userInfo) {
        for (FriendVo user : mfriendVo) {
            if (user.getFriend().getFriendname().equals(userInfo.getUserid())) {
                if (userInfo.getHeadpic() != null) {
                    user.getFriendInfo().getUserInfo().setHeadpic(userInfo.getHeadpic());
                }
                if (userInfo.getNickname() != null) {
                    user.getFriend().setMarkname(userInfo.getNickname());
                }
                break;
            }
        }
        updateUI();
    }

    private void checkPermission() {
        Log.d("", "");
        int hasReadContactsPermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_CONTACTS);
        if (hasReadContactsPermission != PackageManager.PERMISSION_GRANTED) {
            // Request code 11 is the value checked in onRequestPermissionsResult; when the
            // permission is already granted, contacts are read right away on the calling thread.
            requestPermissions(new String[] { Manifest.permission.READ_CONTACTS }, 11);
        } else {
            getPhoneContacts();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 11:
                // 判断用户是否同意获取权限
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 去获取联系人
                    getPhoneContacts();
                }
                break;
            default:
                break;
        }
    }

}
