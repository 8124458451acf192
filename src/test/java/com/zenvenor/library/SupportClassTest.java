/*
 * Exercises the static SupportClass calls the game makes: update check, download and install,
 * battery, version, device ids, toast, notifications, version comparison and the GPU loader. setUp
 * builds MainActivity and keeps the screen it starts next, the GPU query, which
 * rendererLoaderWaitsForGpuSurface then opens. Update, notification and GPU checks go through
 * Robolectric shadows of the system services, alarms and shared preferences.
 */
package com.zenvenor.library;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.idleFor;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.ryantang.rtpollingdemo.PollingService;
import com.zalrilin.lieyantianxia.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;
import java.util.Calendar;

import standin.StandInServer;
import support.TestSupport;

/** What the game asks SupportClass, and the GPU query MainActivity opens. */
@RunWith(RobolectricTestRunner.class)
public class SupportClassTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set in setUp; getNextStartedActivity removes the intent from the queue, so it is read there
	 * only once.
	 */
	private Intent gpuQuery;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshStart();
		TestSupport.serveFloatButtonBinding();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		gpuQuery = shadowOf(main).getNextStartedActivity();
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	@Test
	public void checkUpdateDownloadsNewerVersionAndInstallsIt() {
		String url = "http://game-server.example/game.apk";
		// 1.0.0 equals the installed version that A_GetVersion reports, so no upgrade dialog
		// appears.
		SupportClass.A_CheckUpdate("1.0.0", url, "新版本");
		assertNull("same version: no dialog", ShadowAlertDialog.getLatestAlertDialog());
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		SupportClass.A_CheckUpdate("1.0.1", url, "新版本");
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本", shadowOf(update).getMessage());
		update.getButton(BUTTON_POSITIVE).performClick();
		idleFor(10);
		AlertDialog wlan = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(update, wlan);
		wlan.getButton(BUTTON_POSITIVE).performClick();
		idleFor(10);
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// DownloadDoneReceiver.enqueue holds the queued download id; its request must target the
		// given URL.
		assertEquals(url, shadowOf(shadowOf(dm).getRequest(DownloadDoneReceiver.enqueue)).getUri().toString());
		assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(app).getNextStartedActivity().getAction());
		// The completion broadcast carries the same id, which leads to the install screen with the
		// package archive type.
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, DownloadDoneReceiver.enqueue));
		idleFor(10);
		assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
	}

	@Test
	public void batteryVersionDeviceIdsAndMessage() {
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40)
				.putExtra(BatteryManager.EXTRA_SCALE, 50));
		idleFor(10);
		assertEquals(0.8f, SupportClass.A_GetBattery(), 0.001f);
		assertEquals("1.0.0", SupportClass.A_GetVersion());
		// The device id and IMSI are read only once phone-state permission is granted.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("860000000000001");
		shadowOf(tm).setSubscriberId("460001234567890");
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("0a:0b:0c:0d:0e:0f");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		// The list order matches the calls: device id, IMSI, MAC, Android id, serial.
		assertEquals(Arrays.asList("860000000000001", "460001234567890", "0a:0b:0c:0d:0e:0f", "a1b2c3d4", Build.SERIAL),
				Arrays.asList(SupportClass.A_GetDeviceId(), SupportClass.A_GetImsi(), SupportClass.A_GetMac(),
						SupportClass.A_GetAndroidId(), SupportClass.A_GetSerialNumber()));
		SupportClass.A_Message("你好");
		assertEquals("你好", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pollingPostsTheNotificationDueNow() throws Exception {
		// The notification key is hour_minute, so a run within the last five seconds of a minute
		// waits into the next one before reading the time.
		if (Calendar.getInstance().get(Calendar.SECOND) > 55) {
			Thread.sleep(5000); // the polling must see the same minute
		}
		Calendar now = Calendar.getInstance();
		// The parts are plain ints, so 09:05 gives the key 9_5 with no zero padding.
		String at = now.get(Calendar.HOUR_OF_DAY) + "_" + now.get(Calendar.MINUTE);
		SupportClass.A_AddNotifyAt(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), "出征", "城战开始");
		SupportClass.A_AddNotifyAfter("体力", "已回满", 30);
		SupportClass.A_SetNotifyEnabled(true);
		// Clears only the after entries, leaving two entries, one of them the at entry keyed by
		// the current hour and minute.
		SupportClass.A_ClearAfterNotify();
		SharedPreferences sp = app.getSharedPreferences("NotifySharedPreferences", 0);
		assertEquals("\"after_\" entries only are cleared", 2, sp.getAll().size());
		assertEquals("at_出征_城战开始", sp.getString(at, null));
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The scheduled alarm's PendingIntent holds the intent that starts PollingService.
		Intent poll = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		// startCommand with flags 0 and start id 1 runs one poll, which posts the notification due
		// this minute.
		Robolectric.buildService(PollingService.class, poll).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("出征", shadowOf(nm.getActiveNotifications()[0].getNotification()).getContentTitle());
	}

	@Test
	public void isSmallerOrEqualComparesEachPart() {
		assertTrue(SupportClass.isSmallerOrEqual("1.2.3", "1.2.3"));
		// 1.10.3 counts as bigger than 1.2.3, so parts are compared as numbers, not as text.
		for (String bigger : new String[] { "2.0.0", "1.3.0", "1.2.4", "1.10.3" }) {
			assertTrue(bigger, SupportClass.isSmallerOrEqual("1.2.3", bigger));
			assertFalse(bigger, SupportClass.isSmallerOrEqual(bigger, "1.2.3"));
		}
		assertFalse(SupportClass.isSmallerOrEqual("1.2.1", "1.2")); // a missing part counts as 0
		assertTrue(SupportClass.isSmallerOrEqual("1.2.3.4", "1.2.4")); // the first three parts are compared
		// An empty version compares as smaller or equal on either side.
		assertTrue(SupportClass.isSmallerOrEqual("", "1.0.0"));
		assertTrue(SupportClass.isSmallerOrEqual("1.0.0", ""));
	}

	// Without a GPU the surface never comes, so nothing is stored and the loader stays open
	@Test
	public void rendererLoaderWaitsForGpuSurface() {
		// MainActivity's next started screen is RendererLoader.
		assertEquals(RendererLoader.class.getName(), gpuQuery.getComponent().getClassName());
		RendererLoader loader = Robolectric.buildActivity(RendererLoader.class, gpuQuery).setup().get();
		assertTrue(((ViewGroup) loader.findViewById(android.R.id.content)).getChildAt(0) instanceof GLSurfaceView);
		assertFalse(loader.isFinishing());
		// Stays null until the GPUinfo preferences hold EXTENSIONS.
		assertNull(SupportClass.A_GetExtensions());
		// commit writes at once, so the next read sees the value.
		app.getSharedPreferences("GPUinfo", 0).edit().putString("EXTENSIONS", "GL_OES_x").commit();
		assertEquals("GL_OES_x", SupportClass.A_GetExtensions());
	}
}
