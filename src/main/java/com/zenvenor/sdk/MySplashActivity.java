/*
 * Splash screen with a white background; when the splash stops it starts MainActivity and finishes
 * itself, so only the game activity remains.
 */
package com.zenvenor.sdk;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import com.belsanex.cn.ganga.helper.SFOnlineSplashActivity;
import com.zalrilin.lieyantianxia.MainActivity;

public class MySplashActivity extends SFOnlineSplashActivity{

	@Override
	public int getBackgroundColor() {
		return Color.WHITE;
	}

	@Override
	public void onSplashStop() {
		Log.i("Unity", "onSplashStop");
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

}
