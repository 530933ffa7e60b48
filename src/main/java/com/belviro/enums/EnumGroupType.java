package com.belviro.enums;

/**
 * @Description 群类型
 */
public enum EnumGroupType {

	// 大区群
	AREA_GROUP,
	// 自定义群
	CUSTOM_GROUP
}
