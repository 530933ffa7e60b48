package com.belviro.android.common.util;

import android.content.Context;
import android.text.InputFilter;
import android.widget.Toast;

/**
 * 去掉 emoji 的输入过滤器，去掉时提示用户
 */
public class EmojiFilters {

    public static InputFilter getFilters(final Context context) {
        return new EmojiInputFilter() {
            @Override
            protected void onEmojiRemoved() {
                Toast.makeText(context, "不支持输入表情符号", Toast.LENGTH_SHORT).show();
            }
        };
    }
}
