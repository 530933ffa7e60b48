/*
 * Lets the user pick friends from their locally stored friend groups and invite them into the
 * group whose id arrives in the intent extra "groupId". The expandable list shows each friend
 * group. The check state for each friend is held in selectMap, keyed by group position. Typing in
 * the search box swaps to a flat list of LIKE matches, whose checks live in searchSeclectMap keyed
 * by result position. The join button folds search checks back into selectMap by friend name, and
 * the top-right action gathers every checked name and sends it through CallUtils.sendClient;
 * inviteSuccess, inviteDefault and initeFail then report the outcome on the UI thread. Friends
 * already in the group are matched by name against customGroupMemUserIds; they show a fixed marker
 * instead of a checkbox and ignore clicks.
 */
package com.belviro.android.hmt.activity;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.ContactPersonFriendGroup;
import com.belviro.android.hmt.entity.CustomGroupMemberEntivity;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.util.MyImageUtils;
import com.belviro.android.hmt.util.SelectorUtils;
import com.belviro.beidou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * @ClassName InviteRefresherActivity
 * @Description 邀请新成员
 */
public class InviteRefresherActivity extends BaseActivity implements View.OnClickListener{

    private ExpandableListView expandableListView;
    private SelectorUtils selectorUtils;
    /**
     * Uses the same keys as mapFriends. Each list holds one flag per friend in that group, in the
     * same order, and is filled with false by the adapter constructor.
     */
    private HashMap<Integer, List<Boolean>> selectMap;//分组好友选择
    private List<ContactPersonFriendGroup> listGroups;
    /**
     * Replaced on each non-empty search whose query succeeds; its positions are the keys of
     * searchSeclectMap and the rows of SearchFriendAdapter.
     */
    private List<ContactPersonFriend> allFriendList;//搜索结果好友列表
    /**
     * Maps group position to the friends stored for that group; it is filled only in
     * InviteRefresherAdapter's constructor.
     */
    private Map<Integer, List<ContactPersonFriend>> mapFriends;
    private EditText etSearch;
    private TextView tvHint;
    private MyImageUtils myImageUtils;
    private DbManager db;
    private ListView listView;
    private LinearLayout lyBack;
    private TextView tvTop,tvRight;
    private ImageView imgRight;
    private FrameLayout flSearch;
    /**
     * Maps a result position to its checked flag, and a missing key counts as unchecked. It is
     * cleared on every text change, so its keys always refer to the current allFriendList.
     */
    private Map<Integer, Boolean> searchSeclectMap;//搜索时保存的选中状态集合
    private Button btJoin;
    private List<CustomGroupMemberEntivity> customGroupMembers;//已有群成员列表
    /**
     * Filled from getGroupMemName of the existing members; isContainFriend compares friend names
     * against it.
     */
    private List<String> customGroupMemUserIds;//已有群成员的userid
    /**
     * Rebuilt from the checked entries of selectMap on each tap of the finish action; it holds
     * friend names.
     */
    private List<String> userIds;//待邀请好友的userid
    private SearchFriendAdapter searchFriendAdapter;
    private InviteRefresherAdapter inviteRefresherAdapter;
    /**
     * Defaults to 0 when the intent carries no "groupId" extra.
     */
    private int groupId;//群id
    public static InviteRefresherActivity inviteRefresherActivity;//静态实例

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_refresher);
        inviteRefresherActivity=this;
        // db must be set before initData, because the adapter constructor and every search query
        // read it.
        db = Dbutils.getInstance().getDM();
        myImageUtils = new MyImageUtils();
        selectorUtils = new SelectorUtils(this);
        selectMap =new HashMap<>();
        searchSeclectMap=new HashMap<>();
        userIds=new ArrayList<>();
        customGroupMembers=new ArrayList<>();
        customGroupMemUserIds=new ArrayList<>();

        expandableListView = findViewById(R.id.exlv_friend);
        expandableListView.setGroupIndicator(null);//去掉默认箭头
        listView = findViewById(R.id.lv_friend);
        lyBack = findViewById(R.id.ly_back);
        tvTop = findViewById(R.id.top_tv);
        imgRight=findViewById(R.id.top_iv_right);
        tvRight = findViewById(R.id.top_tv_right);
        etSearch = findViewById(R.id.et_search);
        tvHint = findViewById(R.id.tv_hint);
        btJoin = findViewById(R.id.bt_join);
        flSearch = findViewById(R.id.fl_search);

        // initData builds the adapter, which fills selectMap and mapFriends. The listeners it
        // registers read those maps, so it runs only after every collection above exists.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if the field still points at this instance, so destroying an older instance
        // does not wipe a newer one that has already replaced it.
        if (inviteRefresherActivity == this) {
            inviteRefresherActivity = null;
        }
    }

    public void initData() {
        groupId = getIntent().getIntExtra("groupId", 0);//获取群id

        tvTop.setText("邀请新成员");
        imgRight.setVisibility(View.GONE);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("完成");
        btJoin.setOnClickListener(this);//搜索后添加勾选

        //点击完成
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first so that repeated taps don't pile up names from earlier taps.
                userIds.clear();
                // Keys and indexes in selectMap line up with mapFriends, so flag i of a group
                // picks friend i of that group. For example, selectMap {0:[false,true]} adds the
                // name of mapFriends.get(0).get(1).
                for (Map.Entry<Integer, List<Boolean>> entry : selectMap.entrySet()) {//遍历好友列表
                    Integer integer = entry.getKey();
                    List<Boolean> booleans = selectMap.get(integer);
                    for (int i = 0; i < booleans.size(); i++) {
                        if (booleans.get(i)) {
                            String s = mapFriends.get(integer).get(i).getFriendName();
                            userIds.add(s);
                        }
                    }
                }

                //邀请成员
                if(userIds!=null&&userIds.size()>0){
                    // Sends the group id and the name list, matching the declared parameter types
                    // Integer and List.
                    CallUtils.sendClient("CustomGroupAction", "inviteMember",
                            new Class[]{Integer.class,List.class}, new Object[]{groupId,userIds}, InviteRefresherActivity.this);
                }else {
                    Toast.makeText(InviteRefresherActivity.this, "未选择好友", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //点击回退
        lyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        inviteRefresherAdapter = new InviteRefresherAdapter();
        expandableListView.setAdapter(inviteRefresherAdapter);

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                ContactPersonFriend contactPersonFriend = (ContactPersonFriend) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
                isContainFriend(contactPersonFriend.getFriendName());
                // Existing members are skipped, so their flags stay false and they never end up in
                // userIds.
                if (!isContainFriend(contactPersonFriend.getFriendName())) {//如果不是群成员
                    // The Holder was attached by getChildView. The checkbox is flipped directly,
                    // then its state is written back to selectMap so a later rebind shows the same
                    // value.
                    Holder holder = (Holder) v.getTag();
                    if (selectMap.get(groupPosition).get(childPosition)) {
                        holder.ckSelect.setChecked(false);
                    } else {
                        holder.ckSelect.setChecked(true);
                    }
                    selectMap.get(groupPosition).set(childPosition, holder.ckSelect.isChecked());
                }

                // Returning false leaves the click unconsumed by this listener.
                return false;
            }
        });

        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The placeholder hint is hidden while the field has focus and shown again when
                // focus leaves.
                if (hasFocus) {
                    tvHint.setVisibility(View.GONE);
                } else {
                    tvHint.setVisibility(View.VISIBLE);

                }
            }
        });

        //搜索时动态筛选
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Positions from the previous result list are dropped before any new query runs.
                searchSeclectMap.clear();//清空之前的信息

                // Empty text returns to the group list. Search checks not yet applied with the
                // join button are lost, because the map was just cleared.
                if (s != null && "".equals(s.toString())) {
                    flSearch.setVisibility(View.GONE);//搜索结果布局
                    expandableListView.setVisibility(View.VISIBLE);//列表

                } else {
                    flSearch.setVisibility(View.VISIBLE);//搜索结果布局
                    expandableListView.setVisibility(View.GONE);//列表

                    // getFriendList returns null when the query throws, and then the previous list
                    // and adapter stay as they were. For example, typing "li" queries friendName
                    // LIKE "%li%" for the logged-in user.
                    List<ContactPersonFriend> friendList = getFriendList(s.toString());

                    if (friendList != null) {
                        allFriendList = friendList;
                        // Pre-checks each result whose name is already checked in the group list,
                        // so a search shows the choices made so far.
                        addSearchSelect(allFriendList);
                        // The adapter is created on the first non-empty search. Later searches
                        // reuse it and only notify it, since it reads allFriendList directly.
                        if (searchFriendAdapter == null) {
                            searchFriendAdapter = new SearchFriendAdapter();
                            listView.setAdapter(searchFriendAdapter);
                        } else {
                            searchFriendAdapter.notifyDataSetChanged();
                        }
                    }

                }


            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ContactPersonFriend contactPersonFriend = (ContactPersonFriend) parent.getAdapter().getItem(position);
                isContainFriend(contactPersonFriend.getFriendName());
                if (!isContainFriend(contactPersonFriend.getFriendName())) {
                    Holder holder = (Holder) view.getTag();
                    // A missing entry means unchecked, so the first tap checks the row; after that
                    // each tap toggles the stored flag.
                    if (searchSeclectMap.get(position) == null) {
                        holder.ckSelect.setChecked(true);
                    } else if (searchSeclectMap.get(position)) {
                        holder.ckSelect.setChecked(false);
                    } else {
                        holder.ckSelect.setChecked(true);
                    }
                    // Stored by position so that SearchFriendAdapter shows the same state when the
                    // row is rebound.
                    searchSeclectMap.put(position, holder.ckSelect.isChecked());
                }
            }
        });
    }

    /**
     * 邀请成功
     */
    public void inviteSuccess(String callback) {
        // The result, the toast and finish all run through runOnUiThread, whatever thread calls
        // this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // RESULT_OK is set before finishing so the starting activity can tell that the
                // invitation went through.
                setResult(Activity.RESULT_OK);
                Toast.makeText(InviteRefresherActivity.this, "邀请成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * 未知异常
     */
    public void inviteDefault(String callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the message that was passed in and closes the screen without setting a
                // result.
                Toast.makeText(InviteRefresherActivity.this, callback, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * 邀请失败
     */
    public void initeFail(String callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike inviteDefault, this only shows the message and keeps the screen open with
                // the selections intact.
                Toast.makeText(InviteRefresherActivity.this, callback, Toast.LENGTH_SHORT).show();
            }
        });
    }


    //将搜索勾选的满足查询条件的人勾选上
    public void addSelected(){
        // Search positions are first collapsed to names, since the same friend can sit at other
        // positions in the group lists.
        Map<String, Boolean> selectFriendDates=new HashMap<>();//选择好友名称列表
        //遍历搜索结果中勾选的好友
        for (Map.Entry<Integer, Boolean> entity : searchSeclectMap.entrySet()) {
            // Reads allFriendList, the list whose positions searchSeclectMap holds; both are reset
            // together on each text change, so they stay paired.
            String friendName = allFriendList.get(entity.getKey()).getFriendName();
            selectFriendDates.put(friendName, entity.getValue());
        }
        // Each name is looked up in every group, so a friend stored under several groups gets the
        // same flag in all of them. For example, a search check {2:true} sets true wherever the
        // name at result 2 appears in mapFriends.
        for(Map.Entry<String, Boolean> selectEntry:selectFriendDates.entrySet()){
            String friendName = selectEntry.getKey();
            for (Map.Entry<Integer, List<ContactPersonFriend>> entity2 : mapFriends.entrySet()) {
                List<ContactPersonFriend> value = entity2.getValue();
                for(int i=0;i<value.size();i++){
                    ContactPersonFriend contactPersonFriend = value.get(i);
                    if(friendName.equals(contactPersonFriend.getFriendName())){
                        List<Boolean> booleans = selectMap.get(entity2.getKey());
                        // The flag is copied as it is, so an entry unchecked in the search also
                        // clears a check made earlier in the group list.
                        booleans.set(i,selectEntry.getValue());
                    }
                }
            }
        }

    }

    //往搜索结果设置初始化选择状态
    public void addSearchSelect(List<ContactPersonFriend>searchList) {
        List<String> selectUserDates=new ArrayList<>();//选择好友名称列表
        // Collects the names of every friend currently checked in the group list.
        for (Map.Entry<Integer, List<Boolean>> entity2 : selectMap.entrySet()) {
            List<Boolean> value = entity2.getValue();
            for(int i=0;i<value.size();i++){
                if(value.get(i)){
                    String friendName = mapFriends.get(entity2.getKey()).get(i).getFriendName();
                    selectUserDates.add(friendName);
                }
            }
        }
        // Each result is compared with every checked name. Only true is written, so unmatched
        // positions stay absent and read as unchecked.
        for(int i=0;i<searchList.size();i++){
            String friendName = searchList.get(i).getFriendName();
            for(String users:selectUserDates){
                if(users.equals(friendName)){
                    searchSeclectMap.put(i,true);
                    break;
                }
            }
        }
        String s=":";
        for (Map.Entry<Integer, Boolean> entry : searchSeclectMap.entrySet()) {
            s=s+entry.getKey();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the join button is routed through this listener.
        switch (v.getId())
        {
            case R.id.bt_join://搜索后 添加
                //将搜索勾选的满足查询条件的人勾选上
                addSelected();
                // Clearing the text also swaps the view back to the group list through the
                // TextWatcher.
                etSearch.setText("");//清空搜索框文字
                //隐藏输入法
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(etSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                break;
        }
    }

    /**
     * A linear scan of the existing member names using equals. It returns false when no members
     * were loaded.
     */
    public Boolean isContainFriend(String friendId) {
        Boolean isContain = false;
        for (String customGroupMemUserId : customGroupMemUserIds) {
            if (customGroupMemUserId.equals(friendId)) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    //搜索时模糊查询
    public List<ContactPersonFriend> getFriendList(String strFriend) {
        // Stays null if the query throws; the caller treats null as no new results.
        List<ContactPersonFriend> allFriendList = null;
        try {
            // Limits the query to the logged-in user's rows. strFriend is wrapped in % so that it
            // matches anywhere within friendName.
            WhereBuilder wb = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid())
                    .and("friendName", "LIKE", "%"+strFriend+"%");

            allFriendList = db.selector(ContactPersonFriend.class).where(wb).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return allFriendList;
    }

    /**
     * The flat list of search results. Every method reads allFriendList at call time, so it
     * reflects the field after notifyDataSetChanged.
     */
    class SearchFriendAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return allFriendList.size();
        }

        @Override
        public Object getItem(int position) {
            return allFriendList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Computed first so that existing members show the fixed marker instead of a checkbox.
            Boolean isContain = isContainFriend(allFriendList.get(position).getFriendName());
            Holder holder = null;
            // Row views are recycled through the Holder tag, so every visible property below is
            // set again for each position.
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(InviteRefresherActivity.this, R.layout.hmt_serach_lv_item, null);
                holder.ckSelect = (CheckBox) convertView.findViewById(R.id.ck_select);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvSummary = (TextView) convertView.findViewById(R.id.tv_summary);
                holder.imgHead = (ImageView) convertView.findViewById(R.id.img_head);
                holder.imgAdd = (ImageView) convertView.findViewById(R.id.img_add);
                holder.imgSelect = (ImageView) convertView.findViewById(R.id.img_select);
                holder.lySelect = (LinearLayout) convertView.findViewById(R.id.ly_select);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.lySelect.setVisibility(View.VISIBLE);
            if (isContain) {
                holder.ckSelect.setVisibility(View.GONE);
                holder.imgSelect.setVisibility(View.VISIBLE);
            } else {
                holder.ckSelect.setVisibility(View.VISIBLE);
                holder.imgSelect.setVisibility(View.GONE);
            }

            holder.ckSelect.setButtonDrawable(new SelectorUtils(InviteRefresherActivity.this).checked(R.mipmap.has_select, R.mipmap.no_select));
            //模糊查询
            boolean boolSelect = searchSeclectMap.get(position) == null ? false : searchSeclectMap.get(position);
            holder.ckSelect.setChecked(boolSelect);

            holder.tvName.setText(allFriendList.get(position).getMarkName());
            holder.tvSummary.setText(allFriendList.get(position).getReMark());
            // The image address is LOGIN_HOST followed by the path stored on the friend.
            myImageUtils.bind(holder.imgHead, MyApplication.LOGIN_HOST + allFriendList.get(position).getImgUrl(), true);
            holder.imgAdd.setVisibility(View.GONE);//隐藏+号

            return convertView;
        }
    }


    /**
     * Caches the row subviews for both adapters, which inflate the same row layout.
     */
    class Holder {
        public LinearLayout lySelect;
        public ImageView imgHead;
        public ImageView imgAdd;
        public TextView tvName;
        public TextView tvSummary;
        public CheckBox ckSelect;
        public ImageView imgSelect;
    }

    class InviteRefresherAdapter extends BaseExpandableListAdapter {

        /**
         * Loads all data once. Group indexes 0..n-1 of listGroups become the keys of mapFriends
         * and selectMap, and each pair is put in the same iteration, so the two maps stay in step.
         */
        public InviteRefresherAdapter() {
            listGroups = new ArrayList<>();
            mapFriends = new HashMap<>();
            try {
                WhereBuilder wb = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid());
                listGroups = db.selector(ContactPersonFriendGroup.class).where(wb).findAll();
                // findAll may give null when nothing matches, so an empty list keeps getGroupCount
                // at zero.
                if (listGroups == null) {
                    listGroups = new ArrayList<>();
                }

                List<ContactPersonFriend> friendList;
                for (int i = 0; i < listGroups.size(); i++) {
                    WhereBuilder whereBuilder = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("groupId", "=", listGroups.get(i).getGroupId());
                    friendList = db.selector(ContactPersonFriend.class).where(whereBuilder).findAll();
                    if (friendList == null) {
                        friendList = new ArrayList<>();
                    }
                    mapFriends.put(i, friendList);//创建添加联系人集合的集合

                    List<Boolean> booleans = new ArrayList<>();
                    for (int j = 0; j < friendList.size(); j++) {
                        booleans.add(false);
                    }
                    // One false flag per friend, so index j of the flags always corresponds to
                    // index j of friendList.
                    selectMap.put(i, booleans);//好友选择的集合
                }

                //获取已有群成员
                WhereBuilder wbId = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid())
                        .and("groupId","=",groupId);
                // Existing members are matched against friend names by getGroupMemName. A
                // DbException in this block leaves the groups after the failing query with empty
                // lists.
                customGroupMembers = db.selector(CustomGroupMemberEntivity.class).where(wbId).findAll();
                if (customGroupMembers != null) {
                    for (CustomGroupMemberEntivity customGroupMemberEntivity : customGroupMembers) {
                        customGroupMemUserIds.add(customGroupMemberEntivity.getGroupMemName());
                    }
                }
            } catch (DbException e) {
                e.printStackTrace();
                // Starts at mapFriends.size() because groups are filled in order. For example,
                // with five groups and a failure at index 3, indexes 3 and 4 receive lists, so
                // getChildrenCount finds a key for every group.
                for (int i = mapFriends.size(); i < listGroups.size(); i++) {
                    mapFriends.put(i, new ArrayList<ContactPersonFriend>());
                    selectMap.put(i, new ArrayList<Boolean>());
                }
            }
        }

        @Override
        public void registerDataSetObserver(DataSetObserver dataSetObserver) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

        }

        @Override
        public int getGroupCount() {
            return listGroups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Relies on mapFriends holding a list for every index below getGroupCount.
            return mapFriends.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Returns null, so group data is read from listGroups by position instead.
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mapFriends.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
            // Group rows are inflated anew on each call rather than reusing convertView.
            convertView = View.inflate(InviteRefresherActivity.this, R.layout.layout_group, null);
            View viewLine = convertView.findViewById(R.id.view_line);
            // The divider line is hidden only above the first group.
            if (groupPosition == 0) {
                viewLine.setVisibility(View.GONE);
            }
            ImageView arrow = (ImageView) convertView.findViewById(R.id.arrow);
            if (isExpanded) {
                arrow.setImageResource(R.mipmap.expand_down);
            } else {
                arrow.setImageResource(R.mipmap.expand_right);
            }
            TextView tvName = (TextView) convertView.findViewById(R.id.group_tv);
            TextView tvCount = (TextView) convertView.findViewById(R.id.id_count);
            tvName.setText(listGroups.get(groupPosition).getGroupName());
            // The count includes friends who are already group members.
            tvCount.setText(mapFriends.get(groupPosition).size() + "");
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
            // Membership is checked against the friend's name, the same value that userIds
            // collects.
            Boolean isContain = isContainFriend(mapFriends.get(groupPosition).get(childPosition).getFriendName());
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(InviteRefresherActivity.this, R.layout.hmt_serach_lv_item, null);
                holder.ckSelect = (CheckBox) convertView.findViewById(R.id.ck_select);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvSummary = (TextView) convertView.findViewById(R.id.tv_summary);
                holder.imgHead = (ImageView) convertView.findViewById(R.id.img_head);
                holder.imgAdd = (ImageView) convertView.findViewById(R.id.img_add);
                holder.imgSelect = (ImageView) convertView.findViewById(R.id.img_select);
                holder.lySelect = (LinearLayout) convertView.findViewById(R.id.ly_select);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.lySelect.setVisibility(View.VISIBLE);
            if (isContain) {
                holder.ckSelect.setVisibility(View.GONE);
                holder.imgSelect.setVisibility(View.VISIBLE);
            } else {
                holder.ckSelect.setVisibility(View.VISIBLE);
                holder.imgSelect.setVisibility(View.GONE);
            }

            holder.ckSelect.setButtonDrawable(new SelectorUtils(InviteRefresherActivity.this).checked(R.mipmap.has_select, R.mipmap.no_select));

            // The check state comes from selectMap at the same group and child indexes used for
            // mapFriends, so a recycled row never keeps another row's check.
            holder.ckSelect.setChecked(selectMap.get(groupPosition).get(childPosition));

            holder.tvName.setText(mapFriends.get(groupPosition).get(childPosition).getMarkName());
            holder.tvSummary.setText(mapFriends.get(groupPosition).get(childPosition).getReMark());
            // Built the same way as in the search list, from LOGIN_HOST and the stored image path.
            myImageUtils.bind(holder.imgHead, MyApplication.LOGIN_HOST + mapFriends.get(groupPosition).get(childPosition).getImgUrl(), true);
            holder.imgAdd.setVisibility(View.GONE);//隐藏+号

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public void onGroupExpanded(int groupPosition) {

        }

        @Override
        public void onGroupCollapsed(int groupPosition) {

        }

        @Override
        public long getCombinedChildId(long groupId, long childId) {
            return 0;
        }

        @Override
        public long getCombinedGroupId(long groupId) {
            return 0;
        }
    }

}
