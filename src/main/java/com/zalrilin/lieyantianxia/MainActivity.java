/*
 * Hosts a Unity player as this activity's full-screen content and forwards lifecycle,
 * configuration, focus and input events both to the player and to the AFSDK singleton. On creation
 * it registers battery and download-complete receivers, clears notifications, stops the polling
 * service and may launch RendererLoader; onDestroy undoes the receiver registrations and quits the
 * player. A_Share either starts a package's MainActivity for a result, which onActivityResult
 * reports to the game through AFSDK.sendToGame, or shows a toast and hands an APK bundled in
 * assets to the system installer.
 */
package com.zalrilin.lieyantianxia;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.zenvenor.library.AFSDK;
import com.zenvenor.library.BatteryReceiver;
import com.zenvenor.library.DownloadDoneReceiver;
import com.zenvenor.library.RendererLoader;
import com.zenvenor.library.SupportClass;
import com.ryantang.rtpollingdemo.PollingService;
import com.ryantang.rtpollingdemo.PollingUtils;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class MainActivity extends Activity {

	protected UnityPlayer mUnityPlayer;
	/**
	 * Both receivers live as long as the activity: initLibrary registers them and onDestroy
	 * unregisters the same instances, which unregisterReceiver requires.
	 */
	private final BatteryReceiver mBatteryReceiver = new BatteryReceiver();
	private final DownloadDoneReceiver mDownloadDoneReceiver = new DownloadDoneReceiver();

    public static final String TAG = "Unity";
    /**
     * Tags the share request so onActivityResult can tell its result apart from others that AFSDK
     * also receives.
     */
    public static final int WEIXIN_SHARE_REQUEST_CODE = 99999; //请求分享码

	// Setup activity layout
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		getWindow().setFormat(PixelFormat.RGBX_8888);

		mUnityPlayer = new UnityPlayer(this);
		// The lookup defaults to true, so the window goes full-screen unless the player settings
		// store false.
		if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        initLibrary();
		// Runs after initLibrary, so the receivers are already registered when AFSDK starts.
		AFSDK.getInstance().Android_OnCreate(mUnityPlayer.getContext());
	}

	private void initLibrary() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(mBatteryReceiver, filter);

        IntentFilter dwFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(mDownloadDoneReceiver, dwFilter);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes any notifications this app had posted earlier.
        manager.cancelAll();

        PollingUtils.stopPollingService(this, PollingService.class, "com.ryantang.service.PollingService");

        SharedPreferences prefs = getSharedPreferences("GPUinfo", Context.MODE_PRIVATE);
        String gpuExt = prefs.getString("EXTENSIONS", null);
        // Until a non-empty EXTENSIONS string sits in the GPUinfo preferences, every onCreate
        // starts RendererLoader again.
        if (TextUtils.isEmpty(gpuExt)) {
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, RendererLoader.class);
            startActivity(intent);
        }
    }

	// Quit Unity
	@Override
	protected void onDestroy() {
        AFSDK.getInstance().Android_OnDestroy();
        // Restores notifications and portrait orientation before the Unity player is shut down
        // below.
        destroyStuff();
        unregisterReceiver(mBatteryReceiver);
        unregisterReceiver(mDownloadDoneReceiver);
        mUnityPlayer.quit();
        super.onDestroy();
	}

    private void destroyStuff() {
        // 免打扰模式消除
        SupportClass.A_SetNotifyEnabled(true);
        // 设为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 获得APP名称.
     *
     * @param context
     *
     * @return 程序名称.
     */
    public static String getApplicationName(Context context) {
        // Resolves the label through its resource id, so it relies on the manifest label being a
        // string resource.
        return context.getString(context.getApplicationInfo().labelRes);
    }

    private String getPkgVersionName(String pkg) {
        PackageManager manager = this.getPackageManager();
        // Returned unchanged when the package is not found, so a missing package reads as version
        // 1.0.0.
        String ver = "1.0.0";
        try {
            PackageInfo info = manager.getPackageInfo(pkg, 0);
            ver = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return ver;
    }

    private boolean isPkgInstalled(String pkg) {
        PackageInfo pi = null;

        try {
            PackageManager pm = this.getPackageManager();
            pi = pm.getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // True only when getPackageInfo returned without throwing.
        return (pi != null);
    }

    /**
     * Returns the negation of SupportClass.isSmallerOrEqual(required, installed), so sharing goes
     * ahead only when that call returns true.
     */
    private boolean shouldUpdateShareApk(String pkg, String ver) {
        // 如果本地apk比所需版本旧,那么需要更新
        return !SupportClass.isSmallerOrEqual(ver, getPkgVersionName(pkg));
    }

    public void A_Share() {
        // If the package is missing, the version check is skipped by short-circuiting, and the
        // else branch installs the bundled APK.
        if (isPkgInstalled("com.zalrilin.lieyantianxia") && (!shouldUpdateShareApk("com.zalrilin.lieyantianxia", "1.0.0"))) {
            Intent intent = new Intent();
            intent.setClassName("com.zalrilin.lieyantianxia", "com.zalrilin.lieyantianxia.MainActivity");
            intent.putExtra("game", getApplicationName(this));
            startActivityForResult(intent, WEIXIN_SHARE_REQUEST_CODE);
        } else {
            // A toast must be shown on the UI thread, so it is posted there, while installAPK runs
            // on whatever thread called A_Share.
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MainActivity.this, "请先安装微信分享插件", Toast.LENGTH_LONG).show();
                }
            });
            installAPK();
        }
    }

    /**
     * Copies the asset in 1024-byte chunks into the app's private files directory, then opens it
     * with the package-archive MIME type so the system installer handles it; any failure is only
     * printed.
     */
    private void installAPK() {
        AssetManager am = getAssets();
        String fileName = "lieyantianxia_weixin.apk";
        try {
            InputStream is = am.open(fileName);
            File apkFile = new File(getFilesDir(), fileName);
            OutputStream os = new FileOutputStream(apkFile);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            is.close();
            os.flush();
            os.close();
            // The file sits in private storage, so it is made readable by all users to let the
            // installer, which runs as another app, open it.
            apkFile.setReadable(true, false);
            //调用系统安装apk
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Multi-key events go straight to Unity; other keys take the normal path, which ends in
		// onKeyDown or onKeyUp below.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// AFSDK sees every result first; then, for the share request, RESULT_OK becomes "true" and
		// every other code, including cancel, becomes "false".
		AFSDK.getInstance().Android_OnActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == WEIXIN_SHARE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // success
                AFSDK.sendToGame("U3D_ShareResult", "true");
            } else {
                // fail
                AFSDK.sendToGame("U3D_ShareResult", "false");
            }
        }
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
		AFSDK.getInstance().Android_OnConfigurationChanged();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		AFSDK.getInstance().Android_OnNewIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		AFSDK.getInstance().Android_OnPause();
		super.onPause();
		// The player is paused after the superclass and AFSDK calls, and onResume resumes it in
		// the mirror order.
		mUnityPlayer.pause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		AFSDK.getInstance().Android_OnRestart();
	}

	@Override
	protected void onResume() {
		AFSDK.getInstance().Android_OnResume();
		super.onResume();
		mUnityPlayer.resume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		AFSDK.getInstance().Android_OnStart();
	}

	@Override
	protected void onStop() {
		AFSDK.getInstance().Android_OnStop();
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);

        // AFSDK gets a separate call for gaining and for losing focus, made after the player has
        // been told.
        if (hasFocus)
            AFSDK.getInstance().Android_GetFocus();
        else
            AFSDK.getInstance().Android_LostFocus();
    }

	// Pass any events not handled by (unfocused) views straight to UnityPlayer
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Neither key handler calls the superclass, so Activity's own key handling, including back
		// finishing the activity, never runs; the return value is whatever Unity reports.
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch and generic motion events are likewise handed only to Unity, whose result decides
		// whether they count as consumed.
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}
}
