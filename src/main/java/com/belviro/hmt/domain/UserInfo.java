package com.belviro.hmt.domain;

import java.io.Serializable;

/**
 * @Description 用户资料
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 用户名
	 */
	private String userid;

	/**
	 * 昵称
	 */
	private String nickname;

	/**
	 * 头像路径
	 */
	private String headpic;

	/**
	 * 性别
	 */
	private String sex;

	/**
	 * 电话
	 */
	private String telephone;

	/**
	 * 邮箱
	 */
	private String email;

	/**
	 * 个性签名
	 */
	private String remark;

	/**
	 * 生日
	 */
	private String birthday;

	/**
	 * 入职时间
	 */
	private String joinday;

	/**
	 * 职位
	 */
	private String position;

	/**
	 * 所属区域名
	 */
	private String areaName;

	/**
	 * 当前所在的区域群
	 */
	private AreaGroupCrowd areaCrowd;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getJoinday() {
		return joinday;
	}

	public void setJoinday(String joinday) {
		this.joinday = joinday;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public AreaGroupCrowd getAreaCrowd() {
		return areaCrowd;
	}

	public void setAreaCrowd(AreaGroupCrowd areaCrowd) {
		this.areaCrowd = areaCrowd;
	}

}
