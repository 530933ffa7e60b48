package com.belviro.android.common.tool;

public class SendMessageTools  {
}
