package com.belviro.android.common.util;

/**
 * 软键盘显示/隐藏的监听者。上报页面只声明了这个类型的字段，没有用到它的成员。
 */
public class KeyboardChangeListener {
}
