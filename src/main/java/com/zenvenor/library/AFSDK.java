/*
 * Bridges a Unity game to a per-channel SDK class through a string map: keys such as "Fun_Login"
 * map to names of static methods looked up on SDK by reflection, and other keys hold shared game
 * data. Android_OnCreate must run first, because it stores the context and loads the map from the
 * "unity3d" section of AppInfo.properties. The Unity-facing static calls post a CALL_FUN message
 * to a main-looper handler, so the reflected calls run on the main thread in posting order. The
 * Android lifecycle calls invoke directly on the caller's thread. Result codes 1000–1008 that
 * reach the handler become UnitySendMessage callbacks.
 */
package com.zenvenor.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zenvenor.sdk.SDK;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AFSDK {

	// AppInfo.properties 中 平台 段 的 名字
	private static final String mPlatform = "unity3d";

	public static final String TAG = "Unity";

	// 存 各个sdk 对应的绑定函数 名字
	private Map<String, String> mMaps = null;
	/**
	 * Codes for the two internal actions sit far above the 1000–1008 result codes, so the two
	 * ranges do not overlap in handleMessage.
	 */
	private static final int CALL_FUN = 99999999;
	private static final int CALL_DEFAULT_QUIT_DIALOG = 100000000;
	public static int functionID = 0;
	/**
	 * Set by Android_OnCreate; readAppInfo, ToastMessage and the default quit dialog all need it
	 * to be non-null.
	 */
	private Context mContext = null;

	// 通过handler 将所有的函数调用 串行化
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			int id = msg.what;
			Bundle bundle = msg.getData();
			// Each of the codes 1000–1008 maps to a fixed Unity callback and payload, the two
			// large codes run internal work, and any other code is ignored.
			switch (id) {

			// 初始化 成功
			case 1000: {
				sendToGame("U3D_InitResult", "true");
				break;
			}

			// 初始化 失败
			case 1001: {
				sendToGame("U3D_InitResult", "false");
				break;
			}

			// 登陆 成功
			case 1002: {
				// Builds the game uid as Sdk + "_" + SDK_UID, so Sdk "abc" and uid "123" give
				// "abc_123", then stores it under GAME_UID and reports it. If either part is empty
				// or missing, only a toast is shown and Unity gets no login callback.
				String sdk = mMaps.get("Sdk");
				String sdkUid = mMaps.get(GameMiniData.SDK_UID);
				// 验证 sdk 和 sdk_uid 是否为空
				boolean check = !(TextUtils.isEmpty(sdk) || TextUtils
						.isEmpty(sdkUid));
				if (check) {
					String uid = sdk + "_" + sdkUid;
					mMaps.put(GameMiniData.GAME_UID, uid);
					sendToGame("U3D_LoginResult", uid);
				} else {
					ToastMessage("!!! sdk 或 sdk_uid 为空，请检查");
				}
				break;
			}

			// 登陆 失败
			case 1003: {
				// An empty uid string is how Unity learns that login failed.
				sendToGame("U3D_LoginResult", "");
				break;
			}

			// 充值 成功
			case 1004: {
				sendToGame("U3D_PayResult", "true");
				break;
			}

			// 充值 失败
			case 1005: {
				sendToGame("U3D_PayResult", "false");
				break;
			}

			// 验证 session 成功
			case 1006: {
				sendToGame("U3D_SessionResult", "true");
				break;
			}

			// 验证 session 失败
			case 1007: {
				sendToGame("U3D_SessionResult", "false");
				break;
			}

			// 切换账号 返回登陆
			case 1008: {
				// Clears both uids before Unity returns to login, the same clearing that
				// AF_SwitchAccount does.
				setValue(GameMiniData.SDK_UID, "");
				setValue(GameMiniData.GAME_UID, "");
				sendToGame("U3D_BackToLogin", "");
				break;
			}

			case CALL_DEFAULT_QUIT_DIALOG: {
				doCallDefaultQuitDialog();
				break;
			}

			case CALL_FUN: {
				// The bundle is the one built by callStaticMethod and holds the map key, not the
				// method name.
				String key = bundle.getString("key");
				doCallStaticMethod(key);
				break;
			}

			default:
				break;

			}
		}
	};

	// 单例
	private static AFSDK mInstance = null;

	/**
	 * Lazily created under the class lock, so concurrent first calls share one instance.
	 */
	public static AFSDK getInstance() {
		synchronized (AFSDK.class) {
			if (mInstance == null) {
				mInstance = new AFSDK();
			}
			return mInstance;
		}
	}

	private AFSDK() {
		// Synchronized because the map is touched both from callers' threads and from the
		// main-thread handler.
		mMaps = Collections.synchronizedMap(new HashMap<String, String>());
	}

	// ------------------------------------ 提供的 U3D 使用 的 方法
	// 获取存在 java 对象中的 值
	public static String globalGetValue(String key) {
		return getInstance().getValue(key);
	}

	// 设置存在 java 对象中的 值
	public static void globalSetValue(String key, String value) {
		getInstance().setValue(key, value);
	}

	// U3D 调用的 初始化 函数
	public static void globalInit(String className, int fid) {
		// Channel is derived from the Sdk value already loaded from AppInfo.properties, so Sdk
		// "abc" gives "Android_abc". If Sdk is absent, getValue returns "" and Channel becomes
		// "Android_". The init method name is fixed to "globalInit" and its call is queued on the
		// handler.
		functionID = fid;
		getInstance().setValue("Platform", className);
		String sdk = getInstance().getValue("Sdk");
		getInstance().setValue("Channel", "Android_" + sdk);
		getInstance().setValue("Fun_GlobalInit",
				"globalInit");
		callStaticMethod("Fun_GlobalInit");
	}

	// ------------------------------------ SDK 的 使用 方法 和 获取方法 的 结果
	// 登陆
	public static void AF_Login() {
		callStaticMethod("Fun_Login");
	}

	// 验证session
	public static void AF_CheckSessionValid() {
		callStaticMethod("Fun_CheckSession");
	}

	// 切换账号
	public static void AF_SwitchAccount() {
		// The uids are cleared at once on the caller's thread, before the queued switch call runs.
		getInstance().setValue(GameMiniData.SDK_UID, "");
		getInstance().setValue(GameMiniData.GAME_UID, "");
		callStaticMethod("Fun_SwitchAccount");
	}

	// 退出 退出游戏之前调用
	public static void AF_QuitDialog() {
		// getValue returns "" for a missing key, so an absent entry and an empty one both fall
		// back to the built-in dialog.
		if (!TextUtils.isEmpty(getInstance().getValue("Fun_QuitDialog"))) {
			callStaticMethod("Fun_QuitDialog");
		} else {
			getInstance().sendEmptyMessage(CALL_DEFAULT_QUIT_DIALOG);
		}
	}

	// 进入游戏时调用
	public static void AF_OnEnterGame() {
		callStaticMethod("Fun_OnEnterGame");
	}

	// 创建角色时调用
	public static void AF_OnRoleCreate() {
		callStaticMethod("Fun_OnRoleCreate");
	}

	// 提升角色等级时调用
	public static void AF_OnRoleLevelUp() {
		callStaticMethod("Fun_OnRoleLevelUp");
	}

	// 选服时调用
	public static void AF_OnChoosedServer() {
		callStaticMethod("Fun_OnChooseServer");
	}

	// 返回 游戏 (充值信息) 相关
	public static void AF_Charge() {
		callStaticMethod("Fun_Charge");
	}

	// ----------------------------- 统一调用 所有 SDK 的 (所有)调用 静态 函数
	// --------------------------------
	// 使用handler
	public static void callStaticMethod(final String key) {
		// Only the key travels in the message and the method name is resolved when the handler
		// runs, so a later registerFunction can still change the target.
		Bundle bundle = new Bundle();
		bundle.putString("key", key);
		getInstance().sendMessage(CALL_FUN, bundle);
	}

	// ------------------------------------ 基本 类 方法
	// 获取 context
	public Context getContext() {
		return mContext;
	}

	// 直接传递 android 原生 事件 包含 所有需要的 函数
	public void Android_OnCreate(Context context) {
		// Order matters: the context must be set before readAppInfo opens assets, and the map must
		// be loaded before the create hook is registered and called. Unlike the Unity-facing
		// calls, this and the other lifecycle hooks invoke synchronously rather than through the
		// handler.
		mContext = context;
		getInstance().readAppInfo();
		getInstance().setValue("Fun_Android_On_Create",
				"androidOnCreate");
		doCallStaticMethod("Fun_Android_On_Create");
	}
	public void Android_OnDestroy() {
		doCallStaticMethod("Fun_Android_On_Destroy");
	}

	public void Android_OnNewIntent(Intent intent) {
		String key = "Fun_Android_On_New_Intent";
		// The hook is looked up as a static SDK method taking one Intent. A missing key skips it
		// silently, and any lookup or invoke failure is logged.
		if (getInstance().containsKey(key)) {
			String methodname = "";
			try {
				methodname = getInstance().getValue(key);
				Method method = SDK.class.getDeclaredMethod(methodname,
						Intent.class);
				method.invoke(null, intent);
			} catch (Exception e) {
				Log.e(TAG, "!!! Exception e = " + e.toString() + ", method = "
						+ methodname);
				e.printStackTrace();
			}
		}
	}

	public void Android_OnActivityResult(int requestCode, int resultCode,
			Intent data) {

		String key = "Fun_Android_On_Activity_Result";
		if (getInstance().containsKey(key)) {
			String methodname = "";
			try {
				methodname = getInstance().getValue(key);
				// Matches only a method declared with exactly (int, int, Intent) parameters.
				Method method = SDK.class.getDeclaredMethod(methodname,
						int.class, int.class, Intent.class);
				method.invoke(null, requestCode, resultCode, data);
			} catch (Exception e) {
				Log.e(TAG, "!!! Exception e = " + e.toString() + ", method = "
						+ methodname);
				e.printStackTrace();
			}
		}
	}

	public void Android_OnResume() {
		doCallStaticMethod("Fun_Android_On_Resume");
	}

	public void Android_OnPause() {
		doCallStaticMethod("Fun_Android_On_Pause");

	}

	public void Android_OnStop() {
		doCallStaticMethod("Fun_Android_On_Stop");
	}

	public void Android_LostFocus() {
		doCallStaticMethod("Fun_Android_Lost_Focus");
	}

	public void Android_GetFocus() {
		doCallStaticMethod("Fun_Android_Get_Focus");
	}

	public void Android_OnStart() {
		doCallStaticMethod("Fun_Android_On_Start");
	}

	public void Android_OnRestart() {
		doCallStaticMethod("Fun_Android_On_Restart");
	}

	public void Android_OnConfigurationChanged() {
		doCallStaticMethod("Fun_Android_On_Configuration_Changed");
	}

	// ------------------------------------ 基本 工具 方法 ----------------------
	// 读取 AppInfo.properties 中 平台 段 的 配置
	private void readAppInfo() {
		AssetManager am = mContext.getAssets();
		try (BufferedReader br = new BufferedReader(new InputStreamReader(
					am.open("AppInfo.properties")))) {
			String line = null;
			// Skips to the first line containing "unity3d", then to the first line from there
			// containing "{", which may be the same line.
			do {
				line = br.readLine();
			} while (!line.contains(mPlatform));
			while (!line.contains("{")) {
				line = br.readLine();
			}

			// Each following line, up to one containing "}", is split at its first "=", so "Url =
			// a=b" stores key "Url" with value "a=b". Lines without "=" are skipped. Any exception
			// ends parsing and is logged, and entries already stored are kept.
			while (true) {
				line = br.readLine();
				if (line.contains("}"))
					break;

				int n = line.indexOf("=");
				if (n < 0)
					continue;
				String key = line.substring(0, n);
				String value = line.substring(n + 1);
				setValue(key.trim(), value.trim());
			}
		} catch (Exception e) {
			Log.e(TAG, "!!! Exception e = " + e.toString());
			e.printStackTrace();
		}
	}

	// 向 游戏 发送 消息
	public static void sendToGame(String function, String message) {
		// Sends to the Unity GameObject named "AF_Recieve"; function names the script method
		// invoked on it.
		UnityPlayer.UnitySendMessage("AF_Recieve", function, message);
	}

	public void ToastMessage(final String text) {
		// Toasts must be shown on the UI thread, so the call is posted there whatever thread the
		// caller is on.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	public void registerFunction(String key, String functionName) {
		// Maps a hook key such as "Fun_Login" to the name of a static SDK method for later
		// reflective calls.
		getInstance().setValue(key, functionName);
	}

	// 反射 具体 调用 方法
	private void doCallStaticMethod(final String key) {
		if (getInstance().containsKey(key)) {
			String methodname = "";
			try {
				methodname = getInstance().getValue(key);
				// Only no-argument declared methods match, and invoke(null) requires the method to
				// be static.
				Method method = SDK.class.getDeclaredMethod(methodname);
				method.invoke(null);
			} catch (Exception e) {
				Log.e(TAG, "!!! Exception e = " + e.toString() + ", method = "
						+ methodname);
				e.printStackTrace();
			}
		}
	}

	// 默认 退出 对话框
	private void doCallDefaultQuitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("退出");
		builder.setMessage("是否退出游戏？");
		// Confirming finishes the activity, so mContext must be an Activity for this cast to
		// succeed.
		builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((Activity) mContext).finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// GetIdFromR returns -1 when the app has no drawable named app_icon, and the dialog is
		// then shown without an icon.
		int id = SupportClass.GetIdFromR(mContext, "drawable", "app_icon");
		if (id != -1) {
			builder.setIcon(id);
		}
		AlertDialog dialog = builder.create();
		// Touches outside the dialog are ignored, but the back key can still cancel it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	// 具体操作 java 对象的 方法
	public boolean containsKey(String key) {
		return mMaps.containsKey(key);
	}

	public void deleteKey(String key) {
		mMaps.remove(key);
	}

	public String getValue(String key) {
		// A missing key logs a warning and yields "", so callers cannot tell an absent key from an
		// empty value.
		if (!mMaps.containsKey(key)) {
			Log.w(TAG, "!!! NOT contains key: " + key);
			return "";
		} else {

			return mMaps.get(key);
		}
	}

	public void setValue(String key, String value) {
		mMaps.put(key, value);
	}

	public void printAllValue() {
		for (Map.Entry<String, String> entry : mMaps.entrySet()) {
			Log.d(TAG, String.format("%s -> %s", entry.getKey(),
					entry.getValue()));
		}
	}

	// 使用 handler 的 一些方法
	public void sendEmptyMessage(int what) {
		handler.sendEmptyMessage(what);
	}

	public void sendEmptyMessageDelayed(int what, long delayMillis) {
		handler.sendEmptyMessageDelayed(what, delayMillis);
	}

	public void sendMessage(int what, Bundle bundle) {
		// Messages go to the main-looper handler, so all dispatched work runs on the main thread,
		// one message at a time.
		Message msg = new Message();
		msg.what = what;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	public void sendMessageDelayed(int what, Bundle bundle, long delayMillis) {
		Message msg = new Message();
		msg.what = what;
		msg.setData(bundle);
		handler.sendMessageDelayed(msg, delayMillis);
	}

}
