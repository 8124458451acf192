/*
 * Splash screen that, when the splash stops, looks up a string resource whose name comes from
 * ClassNameRes, then starts the activity class named by that string in this package and closes
 * itself.
 */
package com.belsanex.cn.ganga.helper;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import com.belsanex.cn.ganga.zalbenia.stub.ClassNameRes;
import com.zalbenia.gamesdk.ui.WdSplashActivity;

public class MySplashActivity extends WdSplashActivity {

	@Override
	public void onSplashStop() {
		// getIdentifier returns 0 when no such string resource exists, and getString then throws,
		// so the resource must be present.
		int id = getResources().getIdentifier(new String(ClassNameRes.STRING_ACTIVITY_CLASS_NAME), "string", getPackageName());
		String str = getString(id);
		Log.e("zalbenia", "str="+str);
		Intent localIntent = new Intent();
		localIntent.setClassName(getPackageName(), str);
		this.startActivity(localIntent);
		this.finish();
	}

	@Override
	public int getBackgroundColor() {
		return Color.WHITE;
	}
}
