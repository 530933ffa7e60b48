package com.belviro.hmt.domain;

import com.belviro.enums.EnumPacketsType;
import com.belviro.enums.EnumSendtype;

import java.io.Serializable;

/**
 * @Description 红包，数据表
 */
public class RedPackets implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 主键
	 */
	private Integer id;

	/**
	 * 发红包的用户名
	 */
	private String username;

	/**
	 * 发红包人的职位
	 */
	private String position;

	/**
	 * 私聊好友名
	 */
	private String friendname;

	/**
	 * 私聊好友备注
	 */
	private String friendMarkName;

	/**
	 * 私聊好友头像
	 */
	private String friendHeadPic;

	/**
	 * 群id/区域layer
	 */
	private String groupmark;

	/**
	 * 群名
	 */
	private String groupName;

	/**
	 * 金额（拼手气为单个金额）
	 */
	private Double money;

	/**
	 * 红包个数
	 */
	private Integer num;

	/**
	 * 祝福语
	 */
	private String remark;

	/**
	 * 红包类型
	 */
	private EnumPacketsType packettype;

	/**
	 * 私聊/群聊/区域群发出
	 */
	private EnumSendtype sendtype;

	/**
	 * 发出时间
	 */
	private String time;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getFriendname() {
		return friendname;
	}

	public void setFriendname(String friendname) {
		this.friendname = friendname;
	}

	public String getFriendMarkName() {
		return friendMarkName;
	}

	public void setFriendMarkName(String friendMarkName) {
		this.friendMarkName = friendMarkName;
	}

	public String getFriendHeadPic() {
		return friendHeadPic;
	}

	public void setFriendHeadPic(String friendHeadPic) {
		this.friendHeadPic = friendHeadPic;
	}

	public String getGroupmark() {
		return groupmark;
	}

	public void setGroupmark(String groupmark) {
		this.groupmark = groupmark;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public Double getMoney() {
		return money;
	}

	public void setMoney(Double money) {
		this.money = money;
	}

	public Integer getNum() {
		return num;
	}

	public void setNum(Integer num) {
		this.num = num;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public EnumPacketsType getPackettype() {
		return packettype;
	}

	public void setPackettype(EnumPacketsType packettype) {
		this.packettype = packettype;
	}

	public EnumSendtype getSendtype() {
		return sendtype;
	}

	public void setSendtype(EnumSendtype sendtype) {
		this.sendtype = sendtype;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
