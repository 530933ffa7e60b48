package com.belviro.domain;

import com.belviro.enums.EnumClient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 客户端与服务端之间传递的调用：className.methodName(paramTypes) 以 params 执行
 */
public class Call implements Serializable {

	private static final long serialVersionUID = 1L;

	private EnumClient enumClient;
	// 客户端发出时为服务端的action名，服务端发回时为客户端处理器的类名
	private String className;
	private String methodName;
	private Class<?>[] paramTypes;
	private Object[] params;
	private String ticketKey;
	// 是否为最后一次调用，写完后关闭连接
	private boolean finish = false;

	public Call(EnumClient enumClient, String className, String methodName, Class<?>[] paramTypes, Object[] params,
			String ticketKey) {
		this.enumClient = enumClient;
		this.className = className;
		this.methodName = methodName;
		this.paramTypes = paramTypes;
		this.params = params;
		this.ticketKey = ticketKey;
	}

	/**
	 * 观察者用的命令标识：类名.方法名
	 */
	public String getIdentifyCMD() {
		return className + "." + methodName;
	}

	public List<Object> getListsParams() {
		return params == null ? new ArrayList<Object>() : new ArrayList<Object>(Arrays.asList(params));
	}

	public EnumClient getEnumClient() {
		return enumClient;
	}

	public String getClassName() {
		return className;
	}

	public String getMethodName() {
		return methodName;
	}

	public Class<?>[] getParamTypes() {
		return paramTypes;
	}

	public Object[] getParams() {
		return params;
	}

	public String getTicketKey() {
		return ticketKey;
	}

	public boolean isFinish() {
		return finish;
	}

	public void setFinish(boolean finish) {
		this.finish = finish;
	}
}
