package com.belviro.enums;

/**
 * @Description 好友分组状态
 */
public enum EnumGroupStatus {

	// 可删除
	DELETEBLE,
	// 不可删除
	DISDELETEBLE
}
