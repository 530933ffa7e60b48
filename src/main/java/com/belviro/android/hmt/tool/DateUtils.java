package com.belviro.android.hmt.tool;

public class DateUtils  {
}
