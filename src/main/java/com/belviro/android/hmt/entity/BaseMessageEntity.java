package com.belviro.android.hmt.entity;

public class BaseMessageEntity extends com.belviro.hmt.vo.SeletedEntity {
}
