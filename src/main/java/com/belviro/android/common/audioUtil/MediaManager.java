package com.belviro.android.common.audioUtil;

public class MediaManager  {
}
