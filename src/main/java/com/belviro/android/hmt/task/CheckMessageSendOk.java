package com.belviro.android.hmt.task;

public class CheckMessageSendOk  {
}
