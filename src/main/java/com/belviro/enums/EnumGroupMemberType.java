package com.belviro.enums;

/**
 * @Description 群成员类型
 */
public enum EnumGroupMemberType {

	/**
	 * 群主
	 */
	GROUP_LEADE,
	/**
	 * 管理员
	 */
	GROUP_ADMINISTRATOR,
	/**
	 * 普通成员
	 */
	GROUP_MEMBER

}
