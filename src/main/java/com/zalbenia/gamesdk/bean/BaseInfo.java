/*
 * Fields shared by API replies, filled from JSON through the setters; WdAccountActivity treats ret
 * 1 as success, shows msg on failure and saves sessionid after login.
 */
package com.zalbenia.gamesdk.bean;

import java.io.Serializable;

/**
 * 接口通用返回信息
 */
public class BaseInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int ret;
	private String msg;
	private int error;
	private String sessionid;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}
}
