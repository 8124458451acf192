/*
 * setRoleData stores the player's role and zone in ZalbeniaData, where ChargerImpl later reads the
 * zone id as the server id, and it uploads the zone id to the SDK; setData does nothing.
 */
package com.belsanex.cn.ganga.zalbenia.stub;

import android.content.Context;
import android.util.Log;

import com.belsanex.cn.ganga.base.IExtend;
import com.belsanex.cn.ganga.zalbenia.resource.ZalbeniaData;
import com.zalbenia.gamesdk.base.WdGameSDK;

public class Extend implements IExtend {
	protected static final String TAG = "zalbenia"; // 日志标签

	@Override
	public void setData(Context context, String key, Object value) {
	}

	@Override
	public void setRoleData(Context context, String roleId, String roleName,
			String roleLevel, String zoneId, String zoneName) {
		ZalbeniaData.gameZoneInfo gi = new ZalbeniaData.gameZoneInfo();
		gi.roleId = roleId;
		gi.roleName = roleName;
		gi.roleLevel = roleLevel;
		gi.zoneId = zoneId;
		gi.zoneName = zoneName;
		
		// Replaces any earlier role, so only the latest one is kept.
		ZalbeniaData.instance().setGameInfo(gi);
		
		WdGameSDK.getInstance().uploadGameInfo(zoneId);
		
		Log.e(TAG,"uploadGameInfo== "+zoneId);
	}

}
