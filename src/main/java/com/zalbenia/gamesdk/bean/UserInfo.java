/*
 * Login or register reply: BaseInfo's status and session, plus uid, uname and bindPhone, where 1
 * means a phone is bound. onLoginSuccess stores all of these.
 */
package com.zalbenia.gamesdk.bean;

/**
 * 用户信息（登录、注册返回）
 */
public class UserInfo extends BaseInfo {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String uname;
	private int bindPhone;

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

	public int getBindPhone() {
		return bindPhone;
	}

	public void setBindPhone(int bindPhone) {
		this.bindPhone = bindPhone;
	}
}
