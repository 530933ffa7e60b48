package com.belviro.android.hmt.entity;

import com.belviro.hmt.vo.FriendVo;
import com.belviro.hmt.vo.SeletedEntity;

/**
 * 可多选的好友（分享给好友时）
 */
public class FriendVoSelect extends SeletedEntity {
	private FriendVo friendVo;

	private static final long serialVersionUID = 1L;

	/**
	 * 是否处于多选状态
	 */
	private boolean multiple;

	public boolean isMultiple() {
		return multiple;
	}

	public void setIsMultiple(boolean multiple) {
		this.multiple = multiple;
	}

	public FriendVo getFriendVo() {
		return friendVo;
	}

	public void setFriendVo(FriendVo friendVo) {
		this.friendVo = friendVo;
	}
}
