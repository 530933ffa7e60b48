/*
 * Search screen whose list is filled from one of three sources, chosen by the `pageType` string.
 * For "serverProvider", for any other or null type, results come back through `loadForPager`;
 * those two modes send the trimmed query with a `Page` to the server via `CallUtils`.
 * `loadForPager` appends each page to `list`, which `SearchLvAdapter` renders with pull-to-load
 * paging. The "contacts" and "hm" modes instead run fuzzy queries on the local xUtils database for
 * the current user; they fill `mFriend` or `colleague` for `contactsOrHmAdapter` or `hmAdapter`
 * with paging turned off. `search` resets the page and `searchState` before every query, so a new
 * search starts from page one while later pages append.
 */
package com.belviro.android.hmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.HMColleague;
import com.belviro.android.hmt.entity.PrivateMessageEntity;
import com.belviro.android.hmt.fragment.MessageFragment;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.util.ImageUtils;
import com.belviro.android.hmt.util.MyImageUtils;
import com.belviro.beidou.R;
import com.belviro.hmt.domain.CustomGroup;
import com.belviro.hmt.domain.Friend;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.hmt.vo.FriendVo;
import com.belviro.hmt.vo.Page;
import com.belviro.hmt.vo.UserInfoVo;
import com.belviro.hmt.vo.UserIsFriend;
import com.belviro.tools.Client;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class TestSearchActivity extends BaseActivity {



    public static TestSearchActivity searchPeopleActivity;
    private Page page;
    private XListView listView;
    private Button btSearch;
    private List<UserIsFriend> list;
    private SearchLvAdapter searchLvAdapter;
    private static final int START = 0;
    private static final int LOADING = 1;
    private static final int FINASH = 2;
    private int state;
    private static int i = 1;
    private EditText etSearch;
    private RelativeLayout rlSearch;

    // 0 表示下拉 1表示搜索
    private int searchState;
    private LinearLayout lyBack;
    private TextView tvHint;
    private ImageView imgMore;
    private TextView tvTop;
    private DbManager db;
    private String pageType;
    private ContactPersonFriend contactPersonFriend;
    /**
     * Rows for the "contacts" mode. Each contacts search replaces this list before
     * `getContactPersonFromDataBase` appends to it.
     */
    List<FriendVo> mFriend = new ArrayList<FriendVo>();
    private contactsOrHmAdapter contactsAdapter;
    private List<UserIsFriend> colleague;
    private hmAdapter mHmAdapter;
    private List<CustomGroup> listGroup;
    /**
     * Read when the activity object is built, so a logged-in user must already be set. The local
     * queries use it as the `userName` filter, so only the current user's rows are searched.
     */
    private String master = MyApplication.instance.hmtUser.getUserid();
    /**
     * The last trimmed query. Both server requests send it, so it must be set by `search` before
     * either request is made.
     */
    private String text;
    MyImageUtils myImageUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hmt_search);
    }

    public void initData() {

    }


    /**
     * 根据用户输入查找服务器
     */
    public void getDataFromServer() {
        // The request names an action and a method, then gives the parameter types and the
        // argument values in matching order. The activity itself is passed as the last argument.
        CallUtils.sendClient("AgentAction",
                "searchAgent",
                new Class[]{String.class, Page.class},
                new Object[]{text, page}, this);
    }

    public void getUserData() {

        // Same request shape as the provider search; only the action name and method name differ.
        CallUtils.sendClient("userAction",
                "serverSearch",
                new Class[]{String.class, Page.class},
                new Object[]{text, page}, this);
    }

    /**
     * Receives one page of server results and applies it on the UI thread, because it hides the
     * dialog and changes the list view and its adapter.
     */
    public void loadForPager(final List<UserIsFriend> list, final Page page) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (sfProgrssDialog != null) {
                    sfProgrssDialog.hideCustomProgressDialog();
                }
                // Created lazily here, while `search` replaces it with an empty list. A fresh
                // search therefore starts empty, and later pages keep appending to the same list.
                if (TestSearchActivity.this.list == null) {
                    TestSearchActivity.this.list = new ArrayList<UserIsFriend>();
                }
                if (list != null) {
                    TestSearchActivity.this.list.addAll(list);
                }
                // The returned page replaces the stored one, so the next load request carries the
                // server's paging position.
                TestSearchActivity.this.page = page;
                if (list != null && list.size() > 0) {
                    // The adapter reads the outer `list` field, not a copy. Creating it once and
                    // notifying afterwards is therefore enough, even after `search` swaps in a new
                    // list.
                    if (searchLvAdapter == null) {
                        searchLvAdapter = new SearchLvAdapter();
                        listView.setAdapter(searchLvAdapter);
                    } else {
                        searchLvAdapter.notifyDataSetChanged();
                    }
                    // Pull-to-load stays enabled only while the page reports a next page.
                    if (!page.isHasNext()) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }

                    state = FINASH;
                    searchState = 0;
                } else {
                    // `searchState` is 1 right after a new search and reset to 0 after a non-empty
                    // page. An empty first page says "no search results", while an empty later
                    // page says "no more results".
                    if (searchState == 1) {
                        Toast.makeText(TestSearchActivity.this, "无搜索结果",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(TestSearchActivity.this, "无更多结果",
                                Toast.LENGTH_SHORT).show();
                    }
                    // An empty page also turns off loading more, so the user cannot request past
                    // the end.
                    listView.setPullLoadEnable(false);
                }
            }
        });
    }

    private void search() {
        // With whitespace trimmed, an input of only spaces counts as empty. It clears the contacts
        // rows instead of querying.
        text = etSearch.getText().toString().trim();
        if (text.equals("")) {
            Toast.makeText(this, "请输入要搜索的内容", Toast.LENGTH_SHORT).show();
            mFriend.clear();
            contactsAdapter.notifyDataSetChanged();
        } else {
            searchState = 1;
            list = new ArrayList<UserIsFriend>();
            // Every new search restarts at page 1 with 10 rows per page.
            page = new Page();
            page.setCurrentPage(1);
            page.setPageSize(10);
            // `pageType` selects the source. A null or unrecognized value falls through to the
            // last branch, the user search on the server.
            if (pageType != null && "serverProvider".equals(pageType)) {
                // When the client is not connected, only a toast is shown; no dialog appears and
                // no request is sent.
                if (!Client.INSTANCE.isConnecting()) {
                    Toast.makeText(this, "未连接服务器", Toast.LENGTH_SHORT).show();
                } else {
                    sfProgrssDialog = SFProgrssDialog
                            .createProgrssDialog(this);
                    sfProgrssDialog.showCustomProgrssDialog("");
                    getDataFromServer();
                }
            } else if (pageType != null && "contacts".equals(pageType)) {
                // A fresh list is needed because the database helper appends to `mFriend` instead
                // of replacing it.
                mFriend = new ArrayList<FriendVo>();
                getContactPersonFromDataBase(text);
                // The contacts adapter reads the `mFriend` field, so notifying it after the swap
                // to an empty list shows no rows. A non-empty result attaches the adapter to the
                // list.
                if (mFriend.size() == 0) {
                    Toast.makeText(this, "无本地搜索结果…", Toast.LENGTH_SHORT).show();
                    mFriend.clear();
                    contactsAdapter.notifyDataSetChanged();
                } else {
                    listView.setAdapter(contactsAdapter);
                }
                // Local results arrive complete in one query, so both pull-to-refresh and
                // pull-to-load are turned off.
                listView.setPullRefreshEnable(false);
                listView.setPullLoadEnable(false);
            } else if (pageType != null && "hm".equals(pageType)) {
                // Fresh list for the same reason as in contacts mode, since `getHmFromCaches`
                // appends to `colleague`.
                colleague = new ArrayList<UserIsFriend>();
                getHmFromCaches(text);
                if (colleague.size() == 0) {
                    Toast.makeText(this, "无本地搜索结果…", Toast.LENGTH_SHORT).show();
                    colleague.clear();
                    mHmAdapter.notifyDataSetChanged();
                } else {
                    listView.setAdapter(mHmAdapter);
                }
                listView.setPullRefreshEnable(false);
                listView.setPullLoadEnable(false);
            } else {
                if (!Client.INSTANCE.isConnecting()) {
                    Toast.makeText(this, "未连接服务器", Toast.LENGTH_SHORT).show();
                } else {
                    sfProgrssDialog = SFProgrssDialog
                            .createProgrssDialog(this);
                    sfProgrssDialog.showCustomProgrssDialog("");
                    getUserData();
                }
            }
        }
    }


    /**
     * Renders the server results held in the outer `list`, including pages appended later by
     * `loadForPager`.
     */
    class SearchLvAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // The row view is assigned only when an item exists at this position. Otherwise the
            // method returns the initial value.
            View view = null;
            Holder holder;
            UserIsFriend userIsFriend = null;
            if (list != null && !list.isEmpty()) {
                userIsFriend = list.get(position);
            }

            if (userIsFriend != null) {
                if (convertView == null) {
                    holder = new Holder();
                    convertView = View.inflate(TestSearchActivity.this,
                            R.layout.hmt_serach_lv_item, null);
                    holder.tvName = (TextView) convertView
                            .findViewById(R.id.tv_name);
                    holder.tvMotto = (TextView) convertView
                            .findViewById(R.id.tv_summary);
                    holder.imgAdd = (ImageView) convertView
                            .findViewById(R.id.img_add);
                    holder.imgHead = (ImageView) convertView.findViewById(R.id.img_head);
                    holder.viewLine = convertView.findViewById(R.id.view_line);
                    convertView.setTag(holder);

                } else {
                    holder = (Holder) convertView.getTag();
                }
                // The divider line is hidden on the first row only.
                if (position == 0) {
                    holder.viewLine.setVisibility(View.GONE);
                } else {
                    holder.viewLine.setVisibility(View.VISIBLE);
                }
                // The add icon is first reset to visible because a recycled row may still have it
                // hidden. It is then hidden again for existing friends and for the signed-in
                // user's own entry.
                holder.imgAdd.setVisibility(View.VISIBLE);
                if (list.get(position).getIsFriend()) {
                    holder.imgAdd.setVisibility(View.GONE);
                }
                // 过滤自己
                if (MyApplication.instance.hmtUser.getUserid().equals(
                        list.get(position).getUserId())) {
                    holder.imgAdd.setVisibility(View.GONE);
                }
                holder.tvName.setText(userIsFriend.getNickName().trim());
                holder.tvMotto.setText(userIsFriend.getMotto().trim());

                // Final copy so the click listener can compare this row's user id against the
                // signed-in user.
                final UserIsFriend friend = userIsFriend;
                holder.imgAdd.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (MyApplication.instance.hmtUser.getUserid().equals(friend.getUserId())) {
                            Toast.makeText(TestSearchActivity.this, "您不能添加自己为好友", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(TestSearchActivity.this,
                                    AddFriendActivity.class);
                            // The user id is looked up by position in `list` at click time.
                            intent.putExtra("user", list.get(position).getUserId());
                            startActivity(intent);
                        }
                    }
                });
                // Avatar address is the host prefix joined with the relative picture path. Online
                // status is passed along with it.
                String url = MyApplication.HMT_HOST + userIsFriend.getPicUrl();
                myImageUtils.bind(holder.imgHead, url, userIsFriend.getIsOnline());
                view = convertView;
            }

            return view;
        }

    }

    /**
     * Row view cache stored with `setTag`, so recycled rows skip the `findViewById` lookups.
     */
    class Holder {
        public TextView tvName;
        public TextView tvMotto;
        public ImageView imgAdd;
        public ImageView imgHead;
        public View viewLine;
        public Button btDispose;
    }

    /**
     * Finds the current user's contacts whose friend name or mark name contains the input. The
     * pattern has % on both sides, so "li" matches "Bali". Any % or _ typed by the user also acts
     * as a LIKE wildcard. Each row is wrapped into a `FriendVo` that holds a `Friend` with names
     * and group and a `UserInfo` with picture and position. On a `DbException` the empty starting
     * list is kept, so nothing is added.
     */
    private void getContactPersonFromDataBase(String MarkorFriendName) {
        List<ContactPersonFriend> contactsList = new ArrayList<ContactPersonFriend>();
        try {
            //按照模糊查询
            contactsList = db
                    .selector(ContactPersonFriend.class)
                    .where("userName", "=", master)
                    .and(WhereBuilder.b("friendName", "like", "%" + MarkorFriendName + "%")
                            .or("markName", "like", "%" + MarkorFriendName + "%"))
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Also guards against a null `findAll` result, which adds no rows.
        if (contactsList != null) {
            for (int i = 0; i < contactsList.size(); i++) {
                ContactPersonFriend contacts = contactsList.get(i);
                FriendVo friendVo = new FriendVo();
                Friend friend = new Friend();
                friend.setMarkname(contacts.getMarkName());
                friend.setFriendname(contacts.getFriendName());
                friend.setGroupid(contacts.getGroupId());
                friendVo.setFriend(friend);
                UserInfoVo userInfoVo = new UserInfoVo();
                UserInfo userInfo = new UserInfo();
                userInfo.setHeadpic(contacts.getImgUrl());
                userInfo.setPosition(contacts.getPosition());
                userInfoVo.setUserInfo(userInfo);
                friendVo.setFriendInfo(userInfoVo);
                mFriend.add(friendVo);
            }
        }
    }

    /**
     * Renders `mFriend` for contacts mode, using the position as the item id. Tapping a row opens
     * the private chat.
     */
    class contactsOrHmAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mFriend.size();
        }

        @Override
        public Object getItem(int position) {
            return mFriend.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            Log.e("yhp", "getView");
            if (convertView == null) {
                convertView = LayoutInflater.from(TestSearchActivity.this).inflate(R.layout.friends_item_layout, null);
                holder = new ViewHolder();
                holder.contactname = (TextView) convertView.findViewById(R.id.colleague_name);
                holder.imageHead = (ImageView) convertView.findViewById(R.id.contactImage);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final FriendVo friendVo = (FriendVo) getItem(position);
            // Rows show only the mark name, not the friend name.
            holder.contactname.setText(friendVo.getFriend().getMarkname());
            holder.imgUrl = MyApplication.HMT_HOST + ((FriendVo) getItem(position)).getFriendInfo().getUserInfo().getHeadpic();
            Boolean online = friendVo.getFriendInfo().isOnline();
            ImageUtils.imgStataSet(holder.imageHead, holder.imgUrl, online);

            // The chat screen receives a `ContactPersonFriend` rebuilt from the row's names,
            // picture and position. After it starts, the stored message entry for that friend is
            // looked up for the current user.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(
                            TestSearchActivity.this,
                            PrivateChatActivity.class);
                    intent.putExtra("type", "contact");
                    contactPersonFriend = new ContactPersonFriend();
                    contactPersonFriend.setFriendName(friendVo.getFriend()
                            .getFriendname());
                    contactPersonFriend.setMarkName(friendVo.getFriend()
                            .getMarkname());
                    contactPersonFriend
                            .setImgUrl(((FriendVo) contactsOrHmAdapter.this.getItem(position)).getFriendInfo()
                                    .getUserInfo().getHeadpic());
                    contactPersonFriend.setPosition(friendVo.getFriendInfo()
                            .getUserInfo().getPosition());
                    intent.putExtra("type", "contact");
                    intent.putExtra("contactPerson", contactPersonFriend);
                    startActivity(intent);
                    try {
                        PrivateMessageEntity privateMessageEntity = db
                                .selector(PrivateMessageEntity.class)
                                .where("userName", "=", MyApplication.instance.hmtUser.getUserid())
                                .and("friendName", "=", friendVo.getFriend()
                                        .getFriendname()).findFirst();
                        if (privateMessageEntity != null) {
                            // If the message list fragment exists, it is told about the chat being
                            // joined before the stored count is cleared.
                            if (MessageFragment.instance != null) {
                                MessageFragment.instance
                                        .updateMessageIfJoinChat(privateMessageEntity);
                            }
                            // Clears the unread count and saves it. Any database error is only
                            // printed, so the chat still opens.
                            privateMessageEntity.setCount(0);
                            db.saveOrUpdate(privateMessageEntity);
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            });
            return convertView;
        }

        /**
         * Cache for the contacts rows. Inside `contactsOrHmAdapter` this nested class shadows the
         * outer `ViewHolder`.
         */
        class ViewHolder {
            public TextView contactname;
            public ImageView imageHead;
            public String imgUrl;
        }
    }

    /**
     * Same fuzzy pattern as the contacts query, matched on user id or nickname within the current
     * user's cached colleagues. Each match is copied field by field into a `UserIsFriend`,
     * including online and friend flags, and appended to `colleague`.
     */
    private void getHmFromCaches(String userIdornickName) {
        List<HMColleague> HMList = new ArrayList<HMColleague>();
        try {
            //按照模糊查询
            HMList = db
                    .selector(HMColleague.class)
                    .where("userName", "=", master)
                    .and(WhereBuilder.b("userId", "like", "%" + userIdornickName + "%")
                            .or("nickName", "like", "%" + userIdornickName + "%"))
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (HMList != null) {
            for (int i = 0; i < HMList.size(); i++) {
                UserIsFriend userIsFriend = new UserIsFriend();
                HMColleague hmColleague = HMList.get(i);
                userIsFriend.setNickName(hmColleague.getNickName());
                userIsFriend.setPicUrl(hmColleague.getPicUrl());
                userIsFriend.setIsOnline(hmColleague.getIsOnline());
                userIsFriend.setArea(hmColleague.getArea());
                userIsFriend.setUserId(hmColleague.getUserId());
                userIsFriend.setMotto(hmColleague.getMotto());
                userIsFriend.setIsFriend(hmColleague.getIsFriend());
                colleague.add(userIsFriend);
            }
        }
    }

    /**
     * Renders `colleague` for the "hm" mode. The add-friend icon appears only for users not
     * already friends.
     */
    class hmAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return colleague.size();
        }

        @Override
        public Object getItem(int position) {
            return colleague.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(TestSearchActivity.this).inflate(R.layout.friends_item_layout, null);
                holder = new ViewHolder();
                holder.contactname = (TextView) convertView.findViewById(R.id.colleague_name);
                holder.imageHead = (ImageView) convertView.findViewById(R.id.contactImage);
                holder.addFriendPic = (ImageView) convertView.findViewById(R.id.hm_add_friend);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final UserIsFriend userIsFriend = (UserIsFriend) getItem(position);
            holder.contactname.setText(userIsFriend.getNickName());
            holder.imgUrl = MyApplication.HMT_HOST + ((UserIsFriend) getItem(position)).getPicUrl();
            holder.imgUrl = MyApplication.HMT_HOST + userIsFriend.getPicUrl();
            Boolean online = userIsFriend.getIsOnline();
            //宏脉通是否在线
            ImageUtils.imgStataSet(holder.imageHead, holder.imgUrl, online);
            Boolean isFriend = userIsFriend.getIsFriend();
            // The listener is set only in the non-friend branch. Friend rows hide the icon, so a
            // listener left from a recycled row cannot be tapped.
            if (isFriend) {
                holder.addFriendPic.setVisibility(View.GONE);
            } else {
                holder.addFriendPic.setVisibility(View.VISIBLE);
                holder.addFriendPic.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent makeFriend = new Intent(TestSearchActivity.this, AddFriendActivity.class);
                        // Opens the add-friend screen with the row's user id, captured when the
                        // row was bound.
                        makeFriend.putExtra("user", userIsFriend.getUserId());
                        startActivity(makeFriend);
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Row cache used by `hmAdapter`. It holds the add-friend icon that `hmAdapter` toggles per
     * row.
     */
    class ViewHolder {
        public TextView contactname;
        public TextView group;
        public TextView count;
        public ImageView imageHead;
        public ImageView addFriendPic;
        public Boolean isFriend;
        public String imgUrl;
    }

}
