package com.belviro.android.hmt.Interface;

public interface PicDownLoadListener  {
}
