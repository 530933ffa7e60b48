/*
 * Persists a private-chat message entry in the table PrivateMessageEntity, adding the friend's
 * account, remark name, avatar and position to BaseMessageEntity. Entries for the same friend are
 * treated as equal.
 */
package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "PrivateMessageEntity")
public class PrivateMessageEntity extends BaseMessageEntity {
	@Column(isId = true, name = "id")
	private int id;

	@Column(name = "markName")
	private String markName;

	@Column(name = "friendName")
	private String friendName;//好友的账号

	@Column(name = "headPic")
	private String headPic;

	@Column(name = "position")
	private String position;

	public String getMarkName() {
		return markName;
	}

	public void setMarkName(String markName) {
		this.markName = markName;
	}

	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	@Override
	public int hashCode() {
		// Hashes friendName alone, to match equals; a null friend hashes to 0.
		return friendName != null ? friendName.hashCode() : 0;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		PrivateMessageEntity that = (PrivateMessageEntity) o;

		// Equality ignores id and every other field, so two rows for the same friendName are
		// equal, and a HashSet keeps only the first one added. Two null names also compare equal.
		return friendName != null ? friendName.equals(that.friendName) : that.friendName == null;

	}

}
