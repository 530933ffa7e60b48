package com.belviro.android.hmt.util;

public class BitmapUtils  {
}
