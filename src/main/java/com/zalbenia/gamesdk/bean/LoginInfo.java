/*
 * One entry of the cached login_history JSON array, bound by fastjson; WdAccountActivity pre-fills
 * the username from the first entry's uname.
 */
package com.zalbenia.gamesdk.bean;

import java.io.Serializable;

/**
 * 本设备的登录记录（getuuid 接口返回的一项）
 */
public class LoginInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String uname;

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
}
