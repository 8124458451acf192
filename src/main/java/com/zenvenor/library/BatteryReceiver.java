/*
 * Stores level / scale from the battery broadcast in SupportClass.TheBattery; level 45 with scale
 * 100 gives 0.45.
 */
package com.zenvenor.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

// 电量广播 (ACTION_BATTERY_CHANGED): 记下当前电量, A_GetBattery 返回它 (0 ~ 1)
public class BatteryReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing level counts as 0 and a missing scale as 100, so the fraction is 0.
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		SupportClass.TheBattery = level / (float) scale;
	}
}
