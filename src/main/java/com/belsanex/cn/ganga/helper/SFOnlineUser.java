/*
 * Immutable result of a channel login: the channel id, the user id within that channel and the
 * session as token, all set once by the constructor.
 */
package com.belsanex.cn.ganga.helper;

/**
 * 渠道登录成功后的用户。
 */
public class SFOnlineUser {
	private String channelId;// 渠道号
	private String channelUserId;// 渠道用户 id
	private String token;// 渠道 session

	public SFOnlineUser(String channelId, String channelUserId, String token) {
		this.channelId = channelId;
		this.channelUserId = channelUserId;
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getChannelUserId() {
		return channelUserId;
	}
}
