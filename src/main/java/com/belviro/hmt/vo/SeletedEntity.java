package com.belviro.hmt.vo;

import java.io.Serializable;

/**
 * 可多选的条目
 */
public class SeletedEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 选中标识（好友名或群id）
	 */
	private String selectMark;

	/**
	 * 选中类型
	 */
	private String selectType;

	/**
	 * 是否已选中
	 */
	private boolean multipleSeleted;

	public String getSelectMark() {
		return selectMark;
	}

	public void setSelectMark(String selectMark) {
		this.selectMark = selectMark;
	}

	public String getSelectType() {
		return selectType;
	}

	public void setSelectType(String selectType) {
		this.selectType = selectType;
	}

	public boolean isMultipleSeleted() {
		return multipleSeleted;
	}

	public void setIsMultipleSeleted(boolean multipleSeleted) {
		this.multipleSeleted = multipleSeleted;
	}

}
