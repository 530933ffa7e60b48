package com.belviro.android.hmt.entity;

public class FriendVoSelect extends com.belviro.hmt.vo.SeletedEntity {
}
