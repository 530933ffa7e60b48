package com.belviro.android.common.util;

public class DateUtils  {
}
