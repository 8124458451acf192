package com.zalbenia.gamesdk.bean;

import java.io.Serializable;

/**
 * 用户信息（登录、注册返回）
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int ret;
	private String msg;
	private String uid;
	private String uname;
	private String sessionid;
	private int bindPhone;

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

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public int getBindPhone() {
		return bindPhone;
	}

	public void setBindPhone(int bindPhone) {
		this.bindPhone = bindPhone;
	}
}
