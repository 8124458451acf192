/*
 * Game settings cached whole; after login, WdAccountActivity offers phone binding when phone_view
 * is 1 and the account has no bound phone.
 */
package com.zalbenia.gamesdk.bean;

import java.io.Serializable;

/**
 * 游戏信息（gameInfo 接口返回，缓存在 WdCache 的 game_info）
 */
public class GameInfo implements Serializable {

	/**
	 * Keeping this at 1 lets older cache files still deserialize after compatible field changes; a
	 * change makes them unreadable, and getWdObject turns that into null.
	 */
	private static final long serialVersionUID = 1L;

	private int ret;
	private String name;
	private String appid;
	private String exchange_rate;
	private int phone_view;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getExchange_rate() {
		return exchange_rate;
	}

	public void setExchange_rate(String exchange_rate) {
		this.exchange_rate = exchange_rate;
	}

	public int getPhone_view() {
		return phone_view;
	}

	public void setPhone_view(int phone_view) {
		this.phone_view = phone_view;
	}
}
