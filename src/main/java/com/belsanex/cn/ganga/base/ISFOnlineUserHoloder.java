/*
 * Builds the SFOnlineUser after a channel login, with the session id as token and the channel id
 * read from manifest meta-data, which is null when absent.
 */
package com.belsanex.cn.ganga.base;

import android.app.Activity;

import com.belsanex.cn.ganga.helper.SFOnlineUser;

public class ISFOnlineUserHoloder {

	/**
	 * 渠道登录成功后生成用户：token 为渠道的 session id，渠道用户 id 为 uid，渠道号取自 meta-data
	 * com.belsanex.channelid。
	 */
	public static SFOnlineUser createUser(Activity activity, String uid, String userName, String sessionId) {
		String channelId = IUtils.getMetaDataString(activity, "com.belsanex.channelid");
		return new SFOnlineUser(channelId, uid, sessionId);
	}
}
