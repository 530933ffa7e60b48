package com.belviro.android.hmt.entity;

public class RemoveMessageEntity  {
}
