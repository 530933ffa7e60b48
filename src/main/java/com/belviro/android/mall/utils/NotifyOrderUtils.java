package com.belviro.android.mall.utils;

public class NotifyOrderUtils  {
}
