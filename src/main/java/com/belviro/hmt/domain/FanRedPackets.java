package com.belviro.hmt.domain;

import com.belviro.enums.EnumPacketsType;

/**
 * @Description 趣味红包，答对问题才能领取
 */
public class FanRedPackets extends RedPackets {

	private static final long serialVersionUID = 1L;

	/**
	 * 问题
	 */
	private String question;

	/**
	 * 答案
	 */
	private String answer;

	/**
	 * Always starts as RED_PACKETS_FOR_FAN.
	 */
	public FanRedPackets() {
		this.setPackettype(EnumPacketsType.RED_PACKETS_FOR_FAN);
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

}
