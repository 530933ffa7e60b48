package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 本地删掉的一条消息（服务器 id 与私聊或群聊），再从服务器取历史时跳过它
 */
@Table(name = "RemoveMessageEntity")
public class RemoveMessageEntity {

	public static final String PRIVATE_TYPE = "PRIVATE";
	public static final String GROUP_TYPE = "GROUP";

	@Column(isId = true, name = "id")
	private int id;

	@Column(name = "userName")
	private String userName;
	@Column(name = "type")
	private String type;//PRIVATE_TYPE 或 GROUP_TYPE
	@Column(name = "localNetMessageId")
	private Integer localNetMessageId;

	public RemoveMessageEntity() {
	}

	public RemoveMessageEntity(String userName, String type, Integer localNetMessageId) {
		this.userName = userName;
		this.type = type;
		this.localNetMessageId = localNetMessageId;
	}
}
