/*
 * Forwards friend-group results from the server to screens through their static instances: rename,
 * create, delete and sort go to EditGroup, and the fetched group list goes to SelectGroup. Each
 * call reaches its screen without a null check, so that screen must exist when the result arrives.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.hmt.activity.EditGroup;
import com.belviro.android.hmt.activity.SelectGroup;
import com.belviro.hmt.domain.FriendGroup;

import java.util.List;

public class FriendGroupProcessor {

    public void renameGroup(String newName, Integer groupId) {

        EditGroup.editGroup.renameBackCall(newName, groupId);
    }

    public void createGroup(FriendGroup group) {

        EditGroup.editGroup.addGroupBackCall(group);
    }

    public void deleteGroup(String groupName, Integer groupId) {

        EditGroup.editGroup.deleteGroup(groupName, groupId);
    }

    public void get(List<FriendGroup> mGroup) {
        SelectGroup.mActivity.getGroupFromServer(mGroup);    //  获取群

    }

    public void sortGroup(String message) {
        EditGroup.editGroup.sortGroup(message);
    }
}
