// Stand-in for com.ryantang.rtpollingdemo.PollingService (a small polling service no registry serves),
// written from SupportClass, which stores the notifications: prefs "NotifySharedPreferences", key
// "<hour>_<minute>" (hour 0-23, no leading zeros), value "at_<title>_<message>" (every day) or
// "after_<title>_<message>" (once), and key "Enabled" = "true"/"false".
// Each start (PollingUtils' alarm) posts, when enabled, the entry due at the current hour and minute,
// and removes an "after_" entry once it is posted.
package com.ryantang.rtpollingdemo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;

import java.util.Calendar;

public class PollingService extends Service {

	private static final String PREFS_NAME = "NotifySharedPreferences";
	private static final String CHANNEL_ID = "notify";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		checkNotify();
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	private void checkNotify() {
		SharedPreferences sp = getSharedPreferences(PREFS_NAME, 0);
		if ("false".equals(sp.getString("Enabled", "true"))) {
			return;
		}
		Calendar c = Calendar.getInstance();
		String key = String.valueOf(c.get(Calendar.HOUR_OF_DAY)) + "_" + String.valueOf(c.get(Calendar.MINUTE));
		String value = sp.getString(key, null);
		if (value == null) {
			return;
		}
		String rest;
		if (value.startsWith("at_")) {
			rest = value.substring("at_".length());
		} else if (value.startsWith("after_")) {
			rest = value.substring("after_".length());
		} else {
			return;
		}
		// <title>_<message>
		int n = rest.indexOf('_');
		String title = n < 0 ? rest : rest.substring(0, n);
		String message = n < 0 ? "" : rest.substring(n + 1);
		showNotification(key.hashCode(), title, message);

		if (value.startsWith("after_")) {
			sp.edit().remove(key).commit();
		}
	}

	private void showNotification(int id, String title, String message) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
					getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT);
			manager.createNotificationChannel(channel);
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		// 点击打开游戏
		Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if (launch != null) {
			builder.setContentIntent(PendingIntent.getActivity(this, 0, launch, PendingIntent.FLAG_IMMUTABLE));
		}
		builder.setSmallIcon(getApplicationInfo().icon)
				.setContentTitle(title)
				.setContentText(message)
				.setAutoCancel(true)
				.setWhen(System.currentTimeMillis());
		manager.notify(id, builder.build());
	}
}
