/*
 * Carries one chat message as the app shows it, adding local display state to GroupMessage: text
 * and share fields, file, picture, audio and red-packet details, and several EnumLocalMessageType
 * markers for kind, direction, read state and send state. It has no persistence annotations and is
 * filled and read only through its accessors. Each marker field accepts any constant of the shared
 * enum, so callers must choose one from the group that fits, for example MESSAGE_SEND or
 * MESSAGE_RECEIEVE for isFromOrTO.
 */
package com.belviro.android.hmt.entity;

import com.belviro.enums.EnumPacketsType;
import com.belviro.hmt.domain.GroupMessage;

import java.util.Date;

public class MyChatMessage extends GroupMessage {



	/**
	 * Backs the overridden group-name accessors below. Through dynamic dispatch, reads and writes
	 * made through a GroupMessage reference land in this field, not in any superclass field.
	 */
	private String groupName;

	private String title;  //标头
	private String text;//内容
	private String imageurl;//图片地址

	private String titleurl;//头像
	private String url;//下载地址

	private String sharetype;//分享类型

	/**
	 * groupId is a String here, unlike the Integer netId used for custom groups.
	 */
	private String groupId;//群id
	private Date date;//时间
	/**
	 * Each of these five fields holds an EnumLocalMessageType, but only some of the constants make
	 * sense for each field; null means the field has not been set yet.
	 */
	private EnumLocalMessageType localMessageType;//消息的类型
	private EnumLocalMessageType isFromOrTO;//是否属于接收的，还是自己发的
	private EnumLocalMessageType readStaus;//阅读状态
	private EnumLocalMessageType isSendOk;//发送中, 发送成功 , 发送失败
	private EnumLocalMessageType messsageType;
	private String friendname;//当localMessageType为PRIVATE，FriendName是PrivateMessageEntity的时候，
	// 指的是跟谁聊 当localMessageType为GROUP/AREA/SYSTEM，FriendName是GroupManer的时候，指的是谁发的消息
	private Integer netId;//自定义群
	private String filePath;//文件路径
	private String file_type;//文件类型
	private String file_title;//文件标题
	/**
	 * A primitive long, so an unset size reads 0 rather than null; the same holds for
	 * audioSeconds.
	 */
	private long file_size;//文件大小
	private String file_status;//文件状态
	private String real_picture_path;//源图片路径
	private String thum_picture_path;//缩略图路径
	/**
	 * Integer, so a message without a red packet can keep null here.
	 */
	private Integer redPapper_id;//红包ID
	// 红包返回 0 等待接收  1已领取  2已退还（已被抢光） 3领取中  4领取异常；红包发送 0丢失 1发送中 2已发送 3已退回 4退回中 5已退回
	private EnumPacketsType PacketsType;//红包枚举类型
	private String audioFilePath;//音频文件路径
	private int audioSeconds;//音频长度（秒）


	public int getAudioSeconds() {
		return audioSeconds;
	}

	public void setAudioSeconds(int audioSeconds) {
		this.audioSeconds = audioSeconds;
	}

	public String getAudioFilePath() {
		return audioFilePath;
	}

	public void setAudioFilePath(String audioFilePath) {
		this.audioFilePath = audioFilePath;
	}

	public EnumPacketsType getPacketsType() {
		return PacketsType;
	}

	public void setPacketsType(EnumPacketsType packetsType) {
		// Assigns to the capitalised field without this., which works because the parameter name
		// differs from the field only in case.
		PacketsType = packetsType;
	}

	public Integer getRedPapper_id() {
		return redPapper_id;
	}

	public void setRedPapper_id(Integer redPapper_id) {
		this.redPapper_id = redPapper_id;
	}

	@Override
	public String getGroupName() {
		return groupName;
	}

	@Override
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getThum_picture_path() {
		return thum_picture_path;
	}

	public void setThum_picture_path(String thum_picture_path) {
		this.thum_picture_path = thum_picture_path;
	}

	public String getReal_picture_path() {
		return real_picture_path;
	}

	public void setReal_picture_path(String real_picture_path) {
		this.real_picture_path = real_picture_path;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}


	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public EnumLocalMessageType getLocalMessageType() {
		return localMessageType;
	}

	public void setLocalMessageType(EnumLocalMessageType localMessageType) {
		this.localMessageType = localMessageType;
	}

	public EnumLocalMessageType getIsFromOrTO() {
		return isFromOrTO;
	}

	public void setIsFromOrTO(EnumLocalMessageType isFromOrTO) {
		this.isFromOrTO = isFromOrTO;
	}

	public EnumLocalMessageType getReadStaus() {
		return readStaus;
	}

	public void setReadStaus(EnumLocalMessageType readStaus) {
		this.readStaus = readStaus;
	}

	public EnumLocalMessageType getIsSendOk() {
		return isSendOk;
	}

	public void setIsSendOk(EnumLocalMessageType isSendOk) {
		this.isSendOk = isSendOk;
	}

	public EnumLocalMessageType getMesssageType() {
		return messsageType;
	}

	public void setMesssageType(EnumLocalMessageType messsageType) {
		this.messsageType = messsageType;
	}

	public String getFriendname() {
		return friendname;
	}

	public void setFriendname(String friendname) {
		this.friendname = friendname;
	}

	public Integer getNetId() {
		return netId;
	}

	public void setNetId(Integer netId) {
		this.netId = netId;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFile_type() {
		return file_type;
	}

	public void setFile_type(String file_type) {
		this.file_type = file_type;
	}

	public String getFile_title() {
		return file_title;
	}

	public void setFile_title(String file_title) {
		this.file_title = file_title;
	}

	public long getFile_size() {
		return file_size;
	}

	public void setFile_size(long file_size) {
		this.file_size = file_size;
	}

	public String getFile_status() {
		return file_status;
	}

	public void setFile_status(String file_status) {
		this.file_status = file_status;
	}

	public String getSharetype() {
		return sharetype;
	}

	public void setSharetype(String sharetype) {
		this.sharetype = sharetype;
	}

	/**
	 * Like the group name, the title overrides keep their value in this class's own title field.
	 */
	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitleurl() {
		return titleurl;
	}

	public void setTitleurl(String titleurl) {
		this.titleurl = titleurl;
	}
}
