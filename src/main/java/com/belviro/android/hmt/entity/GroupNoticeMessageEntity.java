package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Stores one group notice entry. id is the key column, and groupNoticeName is the only other field
 * declared here.
 */
@Table(name="GroupNoticeMessageEntity")
public class GroupNoticeMessageEntity extends BaseMessageEntity {
	@Column(isId=true, name="id")
	private int id;
	
	@Column(name="groupNoticeName")
	private String groupNoticeName;
	
	public String getGroupNoticeName() {
		return groupNoticeName;
	}

	public void setGroupNoticeName(String groupNoticeName) {
		this.groupNoticeName = groupNoticeName;
	}

	@Override
	public boolean equals(Object o) {
		return true;
	}

}
