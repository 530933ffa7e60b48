/*
 * Maps one contact-list entry to the xUtils table ContactPersonFriend: the owner account, the
 * friend account, remark and avatar fields, a group id and an online flag. xUtils binds each
 * @Column field to the column named in its annotation, and the accessors hold no other logic.
 */
package com.belviro.android.hmt.entity;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The onCreated SQL runs once, when xUtils creates the table. The unique index makes a second row
 * with the same userName and friendName pair fail to insert, so one owner can list a given friend
 * at most once.
 */
@Table(name="ContactPersonFriend",
        onCreated = "CREATE UNIQUE INDEX index_Friend ON ContactPersonFriend(userName,friendName)")//添加唯一约束索引

public class ContactPersonFriend implements Serializable {
    @Column(isId = true,name="id")
    private int id;

    @Column(name="userName")
    private  String userName;
    @Column(name="markName")
    private  String markName;
    @Column(name="friendName")
    private  String friendName;

    @Column(name="imgUrl")
    private  String imgUrl;
    @Column(name="reMark")
    private String reMark;

    @Column(name="position")
    private String position;
    /**
     * Integer rather than int, so a contact with no group can stay null instead of 0.
     */
    @Column(name="groupId")
    private Integer groupId;

    @Column(name = "onLine")
    private boolean onLine;

    public boolean isOnLine() {
        return onLine;
    }

    public void setOnLine(boolean onLine) {
        this.onLine = onLine;
    }

    public String getReMark() {
        return reMark;
    }

    public void setReMark(String reMark) {
        this.reMark = reMark;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMarkName() {
        return markName;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    /**
     * Sets only the three display fields and leaves userName null. SQLite treats nulls as distinct
     * in a unique index, so rows built this way are not held to the one-pair rule.
     */
    public  ContactPersonFriend(String imgUrl,String markName,String friendName){
        this.imgUrl = imgUrl;
        this.markName = markName;
        this.friendName = friendName;
    }
    public  ContactPersonFriend(){

    }
}
