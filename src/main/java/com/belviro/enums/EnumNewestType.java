/*
 * Five plain constants with no fields or methods; ordinals follow declaration order, starting with
 * PRVIVATE.
 */
package com.belviro.enums;

public enum EnumNewestType {
	PRVIVATE,
	GROUP,
	GROUP_NOTICE,
	VALIDATE,
	REFUND_NOTICE
}
