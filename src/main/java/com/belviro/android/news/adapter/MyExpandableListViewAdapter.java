package com.belviro.android.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.belviro.android.news.entity.Node;

import java.util.List;

/**
 * 发布资讯时选分类：一级分类为组，二级分类为子项，点子项交给 ChooseSecondSort
 */
public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<Node> groupList;
    private List<List<Node>> childList;
    private ChooseSecondSort chooseSecondSort;

    public interface ChooseSecondSort {
        void chooseSort(Node node);
    }

    public MyExpandableListViewAdapter(Context context, List<Node> groupList, List<List<Node>> childList) {
        this.context = context;
        this.groupList = groupList;
        this.childList = childList;
    }

    public void setChooseSecondSort(ChooseSecondSort chooseSecondSort) {
        this.chooseSecondSort = chooseSecondSort;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<Node> children = childList.get(groupPosition);
        return children == null ? 0 : children.size();
    }

    @Override
    public Node getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Node getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView tv = (TextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_expandable_list_item_1, parent, false));
        tv.setText(getGroup(groupPosition).getName());
        return tv;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView tv = (TextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_1, parent, false));
        final Node node = getChild(groupPosition, childPosition);
        tv.setText(node.getName());
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chooseSecondSort != null) {
                    chooseSecondSort.chooseSort(node);
                }
            }
        });
        return tv;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
