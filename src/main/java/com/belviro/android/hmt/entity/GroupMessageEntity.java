package com.belviro.android.hmt.entity;

public class GroupMessageEntity extends BaseMessageEntity {
}
