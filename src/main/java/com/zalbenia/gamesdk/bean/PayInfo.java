/*
 * Payment details from the game: an amount, plus the game's own order and server ids; being
 * Serializable lets it travel in an Intent extra or in WdCache.
 */
package com.zalbenia.gamesdk.bean;

import java.io.Serializable;

/**
 * 支付信息（游戏传入）
 */
public class PayInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int amount;
	private String cpOrderId;
	private String cpServerId;

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getCpOrderId() {
		return cpOrderId;
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public String getCpServerId() {
		return cpServerId;
	}

	public void setCpServerId(String cpServerId) {
		this.cpServerId = cpServerId;
	}
}
