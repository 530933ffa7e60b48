package com.belviro.hmt.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 服务端推送交给观察者(Processor)的事件：命令标识和参数
 */
public class IdentifyEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identiyfyommand;
	private List<Object> paramObjects;

	public String getIdentiyfyommand() {
		return identiyfyommand;
	}

	public void setIdentiyfyommand(String identiyfyommand) {
		this.identiyfyommand = identiyfyommand;
	}

	public List<Object> getParamObjects() {
		return paramObjects;
	}

	public void setParamObjects(List<Object> paramObjects) {
		this.paramObjects = paramObjects;
	}
}
