/*
 * Shows a read-only list of every member stored locally for the current user in one group.
 * onCreate reads groupId (-1 if absent), finds the views, and calls initData. initData queries the
 * rows, reorders them with resetList so the leader comes first, then administrators, then plain
 * members, and attaches GroupMemAdapter. The adapter marks leaders and administrators with a
 * coloured label and hides the per-row button.
 */
package com.belviro.android.hmt.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.entity.CustomGroupMemberEntivity;
import com.belviro.android.hmt.util.MyImageUtils;
import com.belviro.beidou.R;
import com.belviro.enums.EnumGroupMemberType;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class GroupMemberActivity extends BaseActivity {
    private int groupId;
    private DbManager dm;
    private MyImageUtils myImageUtils;
    private LinearLayout lyBack;
    private TextView tvTop;
    private ImageView imgTopRight;
    private ListView lvGroupMem;
    private List<CustomGroupMemberEntivity> groupMems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member);
        // A missing extra gives -1, which matches no group, so the list stays empty.
        groupId = getIntent().getIntExtra("groupId", -1);
        groupMems = new ArrayList<>();
        dm = Dbutils.getInstance().getDM();
        myImageUtils = new MyImageUtils();
        lvGroupMem = (ListView) findViewById(R.id.lv_group_mem);
        lyBack = (LinearLayout) findViewById(R.id.ly_back);
        tvTop = (TextView) findViewById(R.id.top_tv);
        imgTopRight = (ImageView) findViewById(R.id.top_iv_right);
        initData();
    }

    private void initData() {
        imgTopRight.setVisibility(View.GONE);
        tvTop.setText("全部群成员");
        lyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        try {
            WhereBuilder whereBuilder = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid())
                    .and("groupId", "=", groupId);
            // A null result skips loading. A DbException also skips setAdapter, so the list view
            // then has no adapter at all.
            List<CustomGroupMemberEntivity> list = dm.selector(CustomGroupMemberEntivity.class).where(whereBuilder).findAll();
            if (list != null){
                list = resetList(list);
                groupMems.addAll(list);
            }
            lvGroupMem.setAdapter(new GroupMemAdapter());
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes three passes over the input: leader rows, then administrators, then plain members,
     * keeping the original order within each type. For example, [member a, admin b, leader c,
     * member d] becomes [c, b, a, d]. Rows of any other type are dropped. Each row must have a
     * non-null type, or equals throws.
     */
    public List<CustomGroupMemberEntivity> resetList (List<CustomGroupMemberEntivity> listMembers) {
        List<CustomGroupMemberEntivity> list = new ArrayList<>();
        for(CustomGroupMemberEntivity groupMemberVo : listMembers){
            if (groupMemberVo.getGroupMemberType().equals(EnumGroupMemberType.GROUP_LEADE.name())){
                list.add(groupMemberVo);
            }
        }
        for(CustomGroupMemberEntivity groupMemberVo : listMembers){
            if (groupMemberVo.getGroupMemberType().equals(EnumGroupMemberType.GROUP_ADMINISTRATOR.name())){
                list.add(groupMemberVo);
            }
        }
        for(CustomGroupMemberEntivity groupMemberVo : listMembers){
            if (groupMemberVo.getGroupMemberType().equals(EnumGroupMemberType.GROUP_MEMBER.name())){
                list.add(groupMemberVo);
            }
        }
        return list;
    }

    class GroupMemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return groupMems.size();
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
            // A new row is inflated on every call and convertView is ignored, so each row starts
            // from the layout's default label state.
            View view = View.inflate(GroupMemberActivity.this, R.layout.group_manager_item, null);
            TextView tvManagerName = (TextView) view.findViewById(R.id.tv_manager_name);
            TextView tvUserId = (TextView) view.findViewById(R.id.tv_user_id);
            ImageView imgHead = (ImageView) view.findViewById(R.id.img_manager_head);
            Button button = (Button) view.findViewById(R.id.bt_relieve);
            TextView tvIdentity = (TextView) view.findViewById(R.id.gourpIdentity);
            // The relieve button is never used on this screen.
            button.setVisibility(View.GONE);
            if (groupMems.get(position).getGroupMemberType().equals(EnumGroupMemberType.GROUP_LEADE.name())) {
                tvIdentity.setText("群主");
                tvIdentity.setVisibility(View.VISIBLE);
                tvIdentity.setBackgroundColor(Color.parseColor("#ffd970"));
            } else if (groupMems.get(position).getGroupMemberType().equals(EnumGroupMemberType.GROUP_ADMINISTRATOR.name())) {
                tvIdentity.setText("管理员");
                tvIdentity.setVisibility(View.VISIBLE);
                tvIdentity.setBackgroundColor(Color.parseColor("#aee1ff"));
            }
            // Shows the nickname followed by the member name in parentheses.
            tvManagerName.setText(groupMems.get(position).getGroupMemNickName() + "  (" + groupMems.get(position).getGroupMemName() + ")");
            myImageUtils.bind(imgHead, MyApplication.HMT_HOST + groupMems.get(position).getPicURL(), true);
            return view;
        }
    }
}
