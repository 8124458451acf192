/*
 * Static helpers that work through Unity's current activity: a version check that can download a
 * new APK through DownloadManager, device and app info getters, toasts, local notification entries
 * kept in the "NotifySharedPreferences" store with a polling service started once, and lookup of R
 * resource ids by name. The update flow runs A_CheckUpdate, then shouldUpdate and isSmallerOrEqual
 * to compare versions, then checkWifiDownload and download once the user confirms. Every method
 * except GetIdFromR and the three that need no Android state reads UnityPlayer.currentActivity, so
 * it must be set before those calls.
 */
package com.zenvenor.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.ryantang.rtpollingdemo.PollingService;
import com.ryantang.rtpollingdemo.PollingUtils;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class SupportClass {

	public static final String TAG = "Unity";
	
	// --------------------------- Update 方法 --------------------------------------------------
	static public void A_CheckUpdate(final String version, final String downloadUrl, final String description) {
		// The version check and dialog run on the UI thread. The dialog has only a confirm button
		// and cannot be cancelled, so an offered update cannot be declined here.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (shouldUpdate(version)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
					builder.setTitle("版本升级");
					builder.setMessage(description);
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							checkWifiDownload(downloadUrl, description);
						}
					});
					AlertDialog dialog = builder.create();
					dialog.setCanceledOnTouchOutside(false);				
					dialog.setCancelable(false);
					dialog.show();
				}
			}
		});
	}
	
	static boolean shouldUpdate(String remoteVersion) {
		String currentVersion = A_GetVersion();
		// Updates only when the remote version is strictly greater than the installed versionName.
		return !isSmallerOrEqual(remoteVersion, currentVersion);
	}
		
	public static boolean isSmallerOrEqual(String remote, String current) {
		// An empty version on either side counts as no newer version, so no update is offered.
		if ("".equals(remote) || "".equals(current)) {
			return true;
		}
		/** 进行三级比较, 看第一个版本是否小于或等于第二个版本 */
		String[] remoteVersion = remote.split("\\.");
		String[] currentVersion = current.split("\\.");
		int[] remoteIntVersion = new int[3];
		int[] currentIntVersion = new int[3];

		// Each side is padded to three numeric parts with 0, and parts past the third are ignored.
		// A non-numeric part makes Integer.parseInt throw NumberFormatException.
		for (int i = 0; i < 3; i++) {
			remoteIntVersion[i] = i < remoteVersion.length ? Integer.parseInt(remoteVersion[i]) : 0;
			currentIntVersion[i] = i < currentVersion.length ? Integer.parseInt(currentVersion[i]) : 0;
		}
		
		// The first differing part decides. Remote "1.2" against current "1.1.9" compares [1,2,0]
		// with [1,1,9]; at index 1, 2 > 1 returns false, so an update is offered. Equal versions
		// fall through to true.
		for (int i=0; i<3; i++) {
			if (remoteIntVersion[i] > currentIntVersion[i]) 
				return false;
			else if (remoteIntVersion[i] < currentIntVersion[i]) {
				return true;
			}
		}
		return true;
    }
	
	static void checkWifiDownload(final String downloadUrl, String description) {
		WifiManager wifiManager = (WifiManager) UnityPlayer.currentActivity.getSystemService(Context.WIFI_SERVICE);
		// Checks only whether the Wi-Fi radio is enabled, not whether it is connected. When it is
		// off, the user either downloads anyway or closes the activity.
		if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
			AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
			builder.setTitle("提示");
			builder.setMessage("推荐使用WLAN下载，检测到您当前WLAN还未打开或连接，是否继续下载？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					download(downloadUrl);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					UnityPlayer.currentActivity.finish();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		} else {
			download(downloadUrl);
		}
	}
	
	private static void download(String downloadUrl) {
		Activity activity = UnityPlayer.currentActivity;
		// The DownloadManager and the enqueued download id are stored in DownloadDoneReceiver's
		// static dm and enqueue fields.
		DownloadDoneReceiver.dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
		// Roaming is excluded, and the timestamp in the file name keeps repeated downloads from
		// reusing one name in the public Downloads folder.
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
		.setAllowedOverRoaming(false).setTitle("game_installer").setDescription("game_installer")
		.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "game_installer" + System.currentTimeMillis() + ".apk");
		DownloadDoneReceiver.enqueue = DownloadDoneReceiver.dm.enqueue(request);
		Intent intent = new Intent();
		// Opens the system downloads list so the user can watch progress.
		intent.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
		activity.startActivity(intent);
	}
	
	/**
	 * A_GetBattery returns whatever was last assigned here, which is 0 until then.
	 */
	public static float TheBattery = 0;
	static public float A_GetBattery() {
		return TheBattery;
	}
	
	static public String A_GetVersion() {
		// Returned unchanged if the package lookup throws.
		String version = "1.0.0";
		try {
			Context context = UnityPlayer.currentActivity.getApplicationContext();
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			version = pi.versionName;
		} catch (Exception e) {
		}
		return version;
	}
	
	static public String A_GetDeviceId() {
		Context context = UnityPlayer.currentActivity.getApplicationContext();
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}
	
	static public String A_GetImsi() {
		Context context = UnityPlayer.currentActivity.getApplicationContext();
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getSubscriberId();
	}
	
	static public String A_GetMac() {
		Context context = UnityPlayer.currentActivity.getApplicationContext();
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wi = wifiManager.getConnectionInfo();
		return wi.getMacAddress();
	}
	
	static public String A_GetAndroidId() {
		Context context = UnityPlayer.currentActivity.getApplicationContext();
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	@SuppressLint("NewApi")
	static public String A_GetSerialNumber() {
		return Build.SERIAL;
	}
	
	static public String A_GetExtensions() {
		Context context = UnityPlayer.currentActivity.getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences("GPUinfo", 0);
		// Null when the "GPUinfo" store has no "EXTENSIONS" entry.
		return sp.getString("EXTENSIONS", null);
	}
	
	//--------------------------- Message 方法 ---------------------------------------------------

	static public void A_Message(final String text) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(UnityPlayer.currentActivity, text, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	// --------------------------- Notify 方法 ---------------------------------------------------

	static private boolean HasNotifyStarted = false;
	static public void A_SetNotifyEnabled(boolean enabled) {
		Context context = UnityPlayer.currentActivity.getApplicationContext();
		// The flag is stored as the string "true" or "false". Passing false only records it, and
		// the polling service with interval 60 is started at most once per process, tracked by
		// HasNotifyStarted.
		addNotify("Enabled", String.valueOf(enabled));
		if (enabled && !HasNotifyStarted) {
			PollingUtils.startPollingService(context, 60, PollingService.class, "com.ryantang.service.PollingService");
			HasNotifyStarted = true;
		}
	}

	static public void A_ClearAfterNotify() {
		Context context = UnityPlayer.currentActivity.getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences("NotifySharedPreferences", 0); 
		Map<String, ?> allEntries = sp.getAll();
		boolean changed = false;
        SharedPreferences.Editor editor = sp.edit();
		for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
			// Entries written by A_AddNotifyAfter have values starting with "after_". The cast
			// holds because every value this class writes is a String. The editor commits only
			// when something was removed.
			if (((String)entry.getValue()).contains("after_")) {
				editor.remove(entry.getKey());
				changed = true;
			}
		}
		if (changed) {
			editor.commit();
		}
	}

	static public void A_ShowAllNotify() {
		Context context = UnityPlayer.currentActivity.getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences("NotifySharedPreferences", 0); 
		Map<String, ?> allEntries = sp.getAll();
		for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
			Log.d(TAG, "key = " + entry.getKey() + ", value = " + entry.getValue());
		}
	}
		
	static public void A_AddNotifyAfter(String title, String message, int minuteLater) {
		Date d = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// The key is the wall-clock hour and minute after adding minuteLater, with no zero
		// padding, so 23:50 plus 20 minutes gives "0_10".
		c.add(Calendar.MINUTE, minuteLater);
		Date r = c.getTime();
		int h = r.getHours();
		int m = r.getMinutes();
		// Keys are shared with A_AddNotifyAt, so a second entry for the same hour and minute
		// replaces the first.
		String key = String.valueOf(h) + "_" + String.valueOf(m);
		String value = "after" + "_" + title + "_" + message;
		addNotify(key, value);
	}

	static public void A_AddNotifyAt(int hour, int minute, String title, String message) {
		String key = String.valueOf(hour) + "_" + String.valueOf(minute);
		String value = "at" + "_" + title + "_" + message;
		addNotify(key, value);
	}
	
	static private void addNotify(String key, String value) {
		Context context = UnityPlayer.currentActivity.getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences("NotifySharedPreferences", 0); 
        SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		// commit writes synchronously, so the entry is persisted when this returns.
		editor.commit();
	}

	// --------------------------  其他 等等 方法 ----------------------------------------------------

	// 封装工具 类
	public static int GetIdFromR(Context context, String type, String name) {
		int result = -1;
		try {
			String packageName = context.getPackageName();
			// Resolves the nested R class by name, so type "drawable" gives
			// "<package>.R$drawable", then reads its static int field; the instance argument is
			// ignored for a static field. Any failure, such as a missing class or field, leaves
			// the result at -1.
			Class<?> dclass = Class.forName(packageName + ".R$" + type);
			Field field = dclass.getField(name);
			result = field.getInt(dclass);
		} catch (Exception e) {
		}

		return result;
	}
	
	
}
