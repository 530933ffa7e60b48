package com.belviro.android.common.tool;

import android.app.Dialog;
import android.content.Context;

/**
 * 分享弹窗。聊天页面和聊天列表只持有这个字段，暂时没有地方创建它。
 */
public class ShareDialog extends Dialog {

    public ShareDialog(Context context) {
        super(context);
    }
}
