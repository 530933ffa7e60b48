package com.belviro.android.hmt.entity;

import com.belviro.hmt.vo.SeletedEntity;

/**
 * 分享界面已选的一个目标：name 为显示名，mark 为好友账号或群 id，type 为 EnumLocalMessageType 的会话类型
 */
public class ShareEntity {
	private String name;
	private String mark;
	private String type;
	private String headPic;
	private SeletedEntity sourceEntity;//选出它的条目

	public ShareEntity(String name, String mark, String type) {
		this.name = name;
		this.mark = mark;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public SeletedEntity getSourceEntity() {
		return sourceEntity;
	}

	public void setSourceEntity(SeletedEntity sourceEntity) {
		this.sourceEntity = sourceEntity;
	}
}
