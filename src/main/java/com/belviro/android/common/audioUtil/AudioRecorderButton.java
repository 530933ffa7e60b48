package com.belviro.android.common.audioUtil;

public class AudioRecorderButton extends android.widget.Button {
}
