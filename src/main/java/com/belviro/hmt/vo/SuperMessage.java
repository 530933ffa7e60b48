/*
 * Serializable base type for chat messages. It carries the sender name, avatar, remark name,
 * position, a time string, a uuid, a group offset, a type and a status. Messages compare by their
 * parsed time, so sorting a list of them puts the earliest first. The copy constructor lets a new
 * message start from another message's shared fields.
 */
package com.belviro.hmt.vo;

import com.belviro.enums.EnumMessageStatus;
import com.belviro.enums.EnumMessageType;
import com.belviro.tools.TimeUtils;

import java.io.Serializable;
import java.text.ParseException;

public class SuperMessage implements Serializable,Comparable<SuperMessage>{

	private static final long serialVersionUID = 1L;
	private Integer id;
	private String username,headPic,markName,position;
	private String time;
	private String uuid;
	private Integer branchmessageid;//群消息的位移

	private EnumMessageType type;
	private EnumMessageStatus status;

	public SuperMessage() {
	}

	/**
	 * Copies every field except id, so the copy's id stays null until setId is called.
	 */
	public SuperMessage(SuperMessage message){
		this.username = message.getUsername();
		this.headPic = message.getHeadPic();
		this.markName = message.getMarkName();
		this.position = message.getPosition();
		this.time = message.getTime();
		this.uuid = message.getUuid();
		this.branchmessageid = message.getBranchmessageid();
		this.type = message.getType();
		this.status = message.getStatus();
	}
	
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
	
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public EnumMessageType getType() {
		return type;
	}

	public void setType(EnumMessageType type) {
		this.type = type;
	}

	public EnumMessageStatus getStatus() {
		return status;
	}

	public void setStatus(EnumMessageStatus status) {
		this.status = status;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}
	
	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	public Integer getBranchmessageid() {
		return branchmessageid;
	}

	public void setBranchmessageid(Integer branchmessageid) {
		this.branchmessageid = branchmessageid;
	}

	/**
	 * Parses both time strings with TimeUtils.parseAllDateTime and compares this message's
	 * millisecond time with arg0's. With this at 2000 and arg0 at 1000, Long.compare(2000, 1000)
	 * gives 1, so this sorts after arg0. The same object, or equal times, gives 0.
	 */
	public int compareTo(SuperMessage arg0) {
		int result=0;
		System.out.println("arg0:"+arg0.getUsername()+"_"+arg0.getType()+"_"+arg0.getId()+"====this:"+this.getUsername()+"_"+this.getType()+"_"+this.getId());
		if(arg0 != this){
			String time1=arg0.getTime(); 
			String time2=this.getTime();
			//判断时间时，根据自己定义的类型判断
			long longTime1 = 0;
			long longTime2 = 0;
			// If the first parse throws ParseException, the trace is printed, both times stay 0
			// and the result is 0. If only the second parse throws, this message's time stays 0
			// and it sorts before arg0.
			try {
				longTime1 = TimeUtils.parseAllDateTime(time1).getTime();
				longTime2 = TimeUtils.parseAllDateTime(time2).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			System.out.println("longTime1:"+longTime1+"_longTime2"+longTime2+"_(int) (longTime2 - longTime1):"+(int) (longTime2 - longTime1));
			if (longTime2 != longTime1) {
				// Long.compare is used rather than the difference shown in the print above. That
				// difference's int cast wraps for gaps longer than about 24.8 days.
				result= Long.compare(longTime2, longTime1);
			}
		}
		return result;
	}
	
	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getMarkName() {
		return markName;
	}

	public void setMarkName(String markName) {
		this.markName = markName;
	}
	
	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

}
