/*
 * Takes game data for the channel: arbitrary key-value pairs, plus the current role's id, name,
 * level and zone.
 */
package com.belsanex.cn.ganga.base;

import android.content.Context;

/**
 * 角色数据与其它扩展数据。
 */
public interface IExtend {
	void setData(Context context, String key, Object value);

	void setRoleData(Context context, String roleId, String roleName,
			String roleLevel, String zoneId, String zoneName);
}
