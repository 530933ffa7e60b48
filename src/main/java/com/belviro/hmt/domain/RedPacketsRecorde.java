package com.belviro.hmt.domain;

import com.belviro.enums.EnumPacketsType;
import com.belviro.enums.EnumRecoderType;

import java.io.Serializable;
import java.util.Date;

/**
 * @Description 红包收发记录
 */
public class RedPacketsRecorde implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 发出或收到
	 */
	private EnumRecoderType type;

	/**
	 * 红包类型
	 */
	private EnumPacketsType pacekettype;

	/**
	 * 金额
	 */
	private Double money;

	/**
	 * 时间
	 */
	private Date time;

	/**
	 * 对方备注
	 */
	private String friendmarkname;

	/**
	 * 对方头像
	 */
	private String friendheadpic;

	public EnumRecoderType getType() {
		return type;
	}

	public void setType(EnumRecoderType type) {
		this.type = type;
	}

	public EnumPacketsType getPacekettype() {
		return pacekettype;
	}

	public void setPacekettype(EnumPacketsType pacekettype) {
		this.pacekettype = pacekettype;
	}

	public Double getMoney() {
		return money;
	}

	public void setMoney(Double money) {
		this.money = money;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public String getFriendmarkname() {
		return friendmarkname;
	}

	public void setFriendmarkname(String friendmarkname) {
		this.friendmarkname = friendmarkname;
	}

	public String getFriendheadpic() {
		return friendheadpic;
	}

	public void setFriendheadpic(String friendheadpic) {
		this.friendheadpic = friendheadpic;
	}

}
