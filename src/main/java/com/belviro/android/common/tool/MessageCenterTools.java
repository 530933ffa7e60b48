/*
 * Both getLocalCenterMessage overloads, for group and private messages, return null whatever they
 * receive, so callers must handle a null entity.
 */
package com.belviro.android.common.tool;

import com.belviro.android.hmt.entity.BaseMessageEntity;
import com.belviro.hmt.domain.SuperGroupMessage;
import com.belviro.hmt.domain.SuperPrivateMessage;

public class MessageCenterTools {

	public static BaseMessageEntity getLocalCenterMessage(SuperGroupMessage groupMessage) {
		return null;
	}

	public static BaseMessageEntity getLocalCenterMessage(SuperPrivateMessage privateMessage) {
		return null;
	}

}
