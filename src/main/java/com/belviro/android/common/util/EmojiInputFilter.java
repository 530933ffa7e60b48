package com.belviro.android.common.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 输入过滤：去掉输入内容里的 emoji 表情符号，其余文字照常输入
 */
public class EmojiInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean removed = false;
        int i = start;
        while (i < end) {
            int codePoint = Character.codePointAt(source, i);
            int length = Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                removed = true;
            } else {
                kept.append(source, i, i + length);
            }
            i += length;
        }
        // 没有 emoji 时返回 null，保留原内容（包括其中的 span）
        if (!removed) {
            return null;
        }
        onEmojiRemoved();
        return kept;
    }

    /**
     * 去掉了 emoji 之后调用，子类可以提示用户
     */
    protected void onEmojiRemoved() {
    }

    private static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)   // 表情、图形符号、交通、旗帜等
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)  // 杂项符号、装饰符号
                || (codePoint >= 0x2300 && codePoint <= 0x23FF)  // 技术符号（⌚、⏰ 等）
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)  // 箭头、⭐ 等
                || codePoint == 0x200D                           // 组合 emoji 的连接符
                || codePoint == 0xFE0F                           // emoji 样式选择符
                || codePoint == 0x20E3;                          // 键帽组合符
    }
}
