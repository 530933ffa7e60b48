package com.belviro.android.common.view;

public class PopupList  {
}
