/*
 * Persists a group-notice message in the table GroupNoticeMessageEntity, adding a notice name to
 * BaseMessageEntity, with value equality based on id plus that name.
 */
package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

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
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		GroupNoticeMessageEntity other = (GroupNoticeMessageEntity) o;
		// Two objects match only when both id and groupNoticeName agree, and two null names count
		// as equal. Fields inherited from BaseMessageEntity play no part.
		return id == other.id && (groupNoticeName == null ? other.groupNoticeName == null : groupNoticeName.equals(other.groupNoticeName));
	}

	@Override
	public int hashCode() {
		// Combines the same two fields, so equal objects hash alike; for id 3 and a null name the
		// result is 31 * 3 + 0 = 93.
		return 31 * id + (groupNoticeName == null ? 0 : groupNoticeName.hashCode());
	}

}
