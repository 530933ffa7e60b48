/*
 * Serializable base value object for one entry of a newest-items list. It holds an avatar, a
 * count, a text, a time string, a position, a type from EnumNewestType and the initial messages
 * attached to the entry. Subclasses such as the refund notice set newestType in their constructor.
 */
package com.belviro.hmt.vo.newest;

import com.belviro.enums.EnumNewestType;
import com.belviro.hmt.vo.SuperMessage;

import java.io.Serializable;
import java.util.List;

public class NewestVo implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String headPic;
	private int count;
	private String contend;
	private String time;
	private EnumNewestType newestType;
	/**
	 * The wildcard lets a list of any SuperMessage subtype be stored. Readers get SuperMessage
	 * elements but cannot add to the list through this type.
	 */
	private List<? extends SuperMessage> initMessages;
	private String position;

	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getContend() {
		return contend;
	}
	public void setContend(String contend) {
		this.contend = contend;
	}
	public String getHeadPic() {
		return headPic;
	}
	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}
	public EnumNewestType getNewestType() {
		return newestType;
	}
	public void setNewestType(EnumNewestType newestType) {
		this.newestType = newestType;
	}
	public List<? extends SuperMessage> getInitMessages() {
		return initMessages;
	}
	public void setInitMessages(List<? extends SuperMessage> initMessages) {
		this.initMessages = initMessages;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	
}
