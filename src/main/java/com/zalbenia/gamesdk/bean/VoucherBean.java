/*
 * Serializable holder for one voucher; every field is a string, including the value and the expiry
 * date, so any arithmetic or date comparison has to parse them first.
 */
package com.zalbenia.gamesdk.bean;

import java.io.Serializable;

/**
 * 代金券
 */
public class VoucherBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String gameName;
	private String overDate;
	private String voucherValue;
	private String APPID;

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getOverDate() {
		return overDate;
	}

	public void setOverDate(String overDate) {
		this.overDate = overDate;
	}

	public String getVoucherValue() {
		return voucherValue;
	}

	public void setVoucherValue(String voucherValue) {
		this.voucherValue = voucherValue;
	}

	public String getAPPID() {
		return APPID;
	}

	public void setAPPID(String APPID) {
		this.APPID = APPID;
	}
}
