/*
 * Connects the game's AFSDK value store and named function calls to the SFOnlineHelper channel
 * library. globalInit registers the game-facing entry points, and androidOnCreate must run before
 * the rest because it sets the context they all cast to Activity. Login passes through static
 * flags: SDK_Login and the login listener meet through mHasLoginCalled and mHasLoginDataReached,
 * TRY_ENTER_GAME runs checkLogin on the main thread, and a valid server session ends in
 * doEnterGame. Role, payment and user-center calls read current game values from AFSDK and choose
 * a per-channel form by comparing the manifest channel id.
 */
package com.zenvenor.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zenvenor.library.AFSDK;
import com.zenvenor.library.HttpUtil;
import com.zenvenor.library.SupportClass;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.belsanex.cn.ganga.base.IUtils;
import com.belsanex.cn.ganga.helper.SFOnlineExitListener;
import com.belsanex.cn.ganga.helper.SFOnlineHelper;
import com.belsanex.cn.ganga.helper.SFOnlineInitListener;
import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;
import com.belsanex.cn.ganga.helper.SFOnlinePayResultListener;
import com.belsanex.cn.ganga.helper.SFOnlineUser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.json.JSONObject;

public class SDK {
	/**
	 * Message codes for the local handler; doInit also passes LOGIN and SHOW_QUIT_DIALOG to
	 * AFSDK.sendEmptyMessage, while the other numbers sent to AFSDK in this class are not listed
	 * here.
	 */
	public static final int LOGIN = 1000, SHOW_QUIT_DIALOG = 1001,
			TRY_ENTER_GAME = 1002, DELAY_LEFEIFAN_ENTER_GAME = 2000,
			DELAY_ENTER_GAME = 2001;
	/**
	 * Set only by androidOnCreate; every SFOnlineHelper call and the quit dialog use it, most of
	 * them cast to Activity.
	 */
	private static Context mContext = null;
	/**
	 * URL-encoded (UTF-8) session token from the last login success, sent as "sess" in session
	 * checks.
	 */
	private static String mToken = null;
	private static String mUid = null;
	private static String mChannelId = null;
	/**
	 * Set when login data arrives before SDK_Login was ever called, so the next SDK_Login can use
	 * it without a new login.
	 */
	private static boolean mHasLoginDataReached = false;
	/**
	 * Set by the first SDK_Login that starts a library login; nothing in this class sets it back
	 * to false, so later login successes go straight to TRY_ENTER_GAME.
	 */
	private static boolean mHasLoginCalled = false;
	/**
	 * True after doEnterGame; checkLogin uses it to tell a re-login inside a running game from a
	 * first entry.
	 */
	private static boolean mIsInGame = false;
	/**
	 * True while checkLogin's request is pending; SDK_Login and SDK_SwitchAccount do nothing
	 * during that time.
	 */
	private static boolean mIsInCheckLogin = false;
	/**
	 * Bound to the main looper, so every case runs on the UI thread even when posted from network
	 * or library callbacks.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN:
				SDK_Login();
				break;
			case SHOW_QUIT_DIALOG:
				doShowQuitDialog();
				break;
			case TRY_ENTER_GAME:
				checkLogin();
				break;
			case DELAY_ENTER_GAME:
				doEnterGame();
				break;
			case DELAY_LEFEIFAN_ENTER_GAME:
				delayLefeifanEnterGame();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reads the channel id from manifest meta-data; an exception or a null value gives "", so
	 * callers can call equals on the result without a null check.
	 */
	private static String getChannelId() {
		String channelId = "";
		try {
			channelId = IUtils.getMetaDataString(mContext,
					"com.belsanex.channelid");
		} catch (Exception e) {
		}
		return channelId == null ? "" : channelId;
	}

	/**
	 * Stores the same channel id under two AFSDK keys for the game side to read.
	 */
	private static void setupChannelId() {
		String channelId = getChannelId();
		AFSDK.getInstance().setValue("SDK_LOGIN_EXTRA", channelId);
		AFSDK.getInstance().setValue("From_Id", channelId);
	}

	/**
	 * Must run after mContext is set. The init callback reacts only to "success" (asks for login)
	 * and "fail" (toast plus quit dialog); any other status is ignored.
	 */
	private static void doInit() {
		setupChannelId();
		SFOnlineHelper.onCreate((Activity) mContext, new SFOnlineInitListener() {

			@Override
			public void onResponse(String status, String desc) {
				if (status.equalsIgnoreCase("success")) {
					AFSDK.getInstance().sendEmptyMessage(LOGIN);
				} else if (status.equalsIgnoreCase("fail")) {
					AFSDK.getInstance().ToastMessage("初始化失败，请检查网络");
					AFSDK.getInstance().sendEmptyMessage(SHOW_QUIT_DIALOG);
				}
			}
		});

		SFOnlineHelper.setLoginListener((Activity) mContext,
				new SFOnlineLoginListener() {

					@Override
					public void onLoginSuccess(SFOnlineUser user, Object customParams) {
						mToken = user.getToken();
						mChannelId = user.getChannelId();
						mUid = user.getChannelUserId();
						try {
							// UTF-8 is a charset every Java platform must support, so the catch is
							// not expected to run.
							mToken = URLEncoder.encode(mToken, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						// If SDK_Login already ran, go on to the server check now; otherwise park
						// the data until SDK_Login is called.
						if (mHasLoginCalled) {
							handler.sendEmptyMessage(TRY_ENTER_GAME);
						} else {
							mHasLoginDataReached = true;
						}
					}

					@Override
					public void onLoginFailed(String failedReason, Object customParams) {
						AFSDK.getInstance().sendEmptyMessage(1003);
						// Starts a new login at once after a failure or logout, unless a session
						// check is pending.
						SDK_Login();
					}

					@Override
					public void onLogout(Object customParams) {
						AFSDK.getInstance().sendEmptyMessage(1008);
						SDK_Login();
					}
				});
	}

	/**
	 * Reads the price and exchange rate from AFSDK; a non-numeric money or rate value makes the
	 * parse throw and no payment starts.
	 */
	public static void SDK_ChargeCoin() {
		String callbackUrl = AFSDK.getInstance().getValue("Pay_Callback_Url");
		String cpid = AFSDK.getInstance().getValue("Game_Charge_Cpid");
		int money = Integer.parseInt(AFSDK.getInstance().getValue(
				"Game_Charge_Money"));
		float rate = Float.parseFloat(AFSDK.getInstance().getValue("Rate"));
		// Coins are truncated toward zero, e.g. rate 0.5 and money 7 give 3.5, stored as 3.
		int coins = (int) (rate * money);
		String moneyName = AFSDK.getInstance().getValue("Game_Money_Name");
		SFOnlinePayResultListener listener = new SFOnlinePayResultListener() {

			@Override
			public void onSuccess(String msg) {
				AFSDK.getInstance().ToastMessage("充值成功");
				AFSDK.getInstance().sendEmptyMessage(1004);
			}

			@Override
			public void onOderNo(String orderNo) {
			}

			@Override
			public void onFailed(String msg) {
				AFSDK.getInstance().ToastMessage("充值失败");
				AFSDK.getInstance().sendEmptyMessage(1005);
			}
		};
		String KUAIWAN_CHANNEL = "{81AB24E2-162D54BC}";
		// Unit price is the charged money divided by the number of coins; where that is no whole
		// number (or there are no coins), the whole money is charged as one unit
		int count = (coins > 0 && money % coins == 0) ? coins : 1;
		// Only this channel gets an item name prefixed with the coin count, e.g. 60 coins and
		// moneyName "gold" give "60gold".
		if (getChannelId().equals(KUAIWAN_CHANNEL)) {
			SFOnlineHelper.pay(mContext, money / count, coins + moneyName,
					count, cpid, callbackUrl, listener);
		} else {
			SFOnlineHelper.pay(mContext, money / count, moneyName, count, cpid,
					callbackUrl, listener);
		}
	}

	/**
	 * Local quit confirmation, used when initialisation fails or the library has no exit dialog of
	 * its own. Confirm finishes the Activity; cancel only dismisses.
	 */
	private static void doShowQuitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("退出？");
		builder.setMessage("是否退出游戏？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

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
		int resID = SupportClass.GetIdFromR(mContext, "drawable", "app_icon");
		// GetIdFromR returns -1 when the icon resource is not found; the dialog is then shown
		// without an icon.
		if (resID != -1) {
			builder.setIcon(resID);
		}
		AlertDialog dialog = builder.create();
		// Touches outside the dialog do not close it, so the user has to pick one of the buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Sends the same session request as checkLogin, but only reports the result (1006 valid, 1007
	 * otherwise) and changes no login or game state.
	 */
	public static void SDK_CheckSession() {
		String url = AFSDK.getInstance().getValue("Client_Url");
		RequestParams params = new RequestParams();
		params.put("operation", "CHECK_SESSION");
		params.put("app", AFSDK.getInstance().getValue("Appid"));
		params.put("sdk", mChannelId);
		params.put("uin", mUid);
		params.put("sess", mToken);
		HttpUtil.get(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.i("Unity", "!!! onSuccess response = " + response);
				boolean valid = false;
				try {
					// A missing "valid" key or a null response throws into the catch, and that
					// counts as invalid.
					if (response.getString("valid").equals("true")) {
						AFSDK.getInstance().sendEmptyMessage(1006);
						valid = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!valid) {
					AFSDK.getInstance().sendEmptyMessage(1007);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Log.i("Unity", "!!! onFailure response = " + errorResponse);
				AFSDK.getInstance().sendEmptyMessage(1007);
			}
		});
	}

	/**
	 * One channel sends "usercenter" with no data, two send null for both key and value, and every
	 * other channel sends "usercenter" with the full role JSON.
	 */
	public static void SDK_EnterUserCenter() {
		String channelId = getChannelId();
		String CAOHUA_CHANNEL = "{71DCD3C3-68FB7F00}";
		String ANZHI_CHANNEL = "{DD6E1FD7-24FFB2CB}";
		String WANLE_CHANNEL = "{8C65AC64-3E812F5B}";
		if (channelId.equals(CAOHUA_CHANNEL)) {
			SFOnlineHelper.setData(mContext, "usercenter",
					null);
		} else if (channelId.equals(ANZHI_CHANNEL) || channelId.equals(WANLE_CHANNEL)) {
			SFOnlineHelper.setData(mContext, null, null);
		} else {
			String uid = AFSDK.getInstance().getValue("Game_Sdk_Uid");
			String roleName = AFSDK.getInstance().getValue("Game_Role_Name");
			String lv = AFSDK.getInstance().getValue("Game_Role_Level");
			String serverId = AFSDK.getInstance().getValue("Game_Server_Id");
			String serverName = AFSDK.getInstance()
					.getValue("Game_Server_Name");
			try {
				JSONObject roleData = new JSONObject();
				roleData.put("roleId", uid);
				roleData.put("roleName", roleName);
				roleData.put("roleLevel", lv);
				roleData.put("zoneId", serverId);
				roleData.put("zoneName", serverName);
				Log.d("Unity",
						"!!! SDK_OnRoleCreate createrole gameinfo = "
								+ roleData.toString());
				SFOnlineHelper.setData(mContext,
						"usercenter", roleData.toString());
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Consumes parked login data if there is some; otherwise starts a library login, unless a
	 * session check is still running.
	 */
	public static void SDK_Login() {
		if (mHasLoginDataReached) {
			mHasLoginDataReached = false;
			handler.sendEmptyMessage(TRY_ENTER_GAME);
		} else if (!mIsInCheckLogin) {
			mHasLoginCalled = true;
			SFOnlineHelper.login((Activity) mContext, "Login");
		}
	}

	/**
	 * Five channels have their own report form; the rest call setRoleData with the current role
	 * values.
	 */
	public static void SDK_OnEnterGame() {
		String channelId = getChannelId();
		String PPS_CHANNEL = "{57ADC33A-8E62A919}";
		String YAYA_CHANNEL = "{739B4522-E6151085}";
		String KUWO_CHANNEL = "{C12A391C-3075D56B}";
		String CAOHUA_CHANNEL = "{71DCD3C3-68FB7F00}";
		String LEFEIFAN_CHANNEL = "{6AAECAD3-7284DBF9}";
		if (channelId.equals(PPS_CHANNEL)) {
			PPSEnterGame();
		} else if (channelId.equals(YAYA_CHANNEL)) {
			YAYAEnterGame();
		} else if (channelId.equals(KUWO_CHANNEL)) {
			KuwoEnterGame();
		} else if (channelId.equals(CAOHUA_CHANNEL)) {
			CaohuaEnterGame();
		} else if (channelId.equals(LEFEIFAN_CHANNEL)) {
			LefeifanEnterGame();
		} else {
			String uid = AFSDK.getInstance().getValue("Game_Sdk_Uid");
			String roleName = AFSDK.getInstance().getValue("Game_Role_Name");
			String lv = AFSDK.getInstance().getValue("Game_Role_Level");
			String serverId = AFSDK.getInstance().getValue("Game_Server_Id");
			String serverName = AFSDK.getInstance()
					.getValue("Game_Server_Name");
			Log.d("Unity", "!!! SDK_OnEnterGame");
			SFOnlineHelper.setRoleData(mContext,
					uid, roleName, lv, serverId, serverName);
		}
	}

	/**
	 * Reports a new role at level "1" whatever Game_Role_Level holds: setRoleData for two
	 * channels, a "createrole" JSON for the rest.
	 */
	public static void SDK_OnRoleCreate() {
		String channelId = getChannelId();
		String PPS_CHANNEL = "{57ADC33A-8E62A919}";
		String KUWO_CHANNEL = "{C12A391C-3075D56B}";
		if (channelId.equals(PPS_CHANNEL)) {
			PPSRoleCreate();
		} else if (channelId.equals(KUWO_CHANNEL)) {
			KUWORoleCreate();
		} else {
			String uid = AFSDK.getInstance().getValue("Game_Sdk_Uid");
			String roleName = AFSDK.getInstance().getValue("Game_Role_Name");
			String serverId = AFSDK.getInstance().getValue("Game_Server_Id");
			String serverName = AFSDK.getInstance()
					.getValue("Game_Server_Name");
			try {
				JSONObject roleData = new JSONObject();
				roleData.put("roleId", uid);
				roleData.put("roleName", roleName);
				roleData.put("roleLevel", "1");
				roleData.put("zoneId", serverId);
				roleData.put("zoneName", serverName);
				Log.d("Unity",
						"!!! SDK_OnRoleCreate createrole gameinfo = "
								+ roleData.toString());
				SFOnlineHelper.setData(mContext,
						"createrole", roleData.toString());
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Level-up report: custom forms for two channels, a "levelup" JSON with the current level for
	 * the rest.
	 */
	public static void SDK_OnRoleLevelUp() {
		String channelId = getChannelId();
		String YAYA_CHANNEL = "{739B4522-E6151085}";
		String CAOHUA_CHANNEL = "{71DCD3C3-68FB7F00}";
		if (channelId.equals(YAYA_CHANNEL)) {
			YAYARoleLevelUp();
		} else if (channelId.equals(CAOHUA_CHANNEL)) {
			CAOHUARoleLevelUp();
		} else {
			String uid = AFSDK.getInstance().getValue("Game_Sdk_Uid");
			String roleName = AFSDK.getInstance().getValue("Game_Role_Name");
			String lv = AFSDK.getInstance().getValue("Game_Role_Level");
			String serverId = AFSDK.getInstance().getValue("Game_Server_Id");
			String serverName = AFSDK.getInstance()
					.getValue("Game_Server_Name");
			try {
				JSONObject roleData = new JSONObject();
				roleData.put("roleId", uid);
				roleData.put("roleName", roleName);
				roleData.put("roleLevel", lv);
				roleData.put("zoneId", serverId);
				roleData.put("zoneName", serverName);
				Log.d("Unity",
						"!!! SDK_OnEnterGame levelup gameinfo = "
								+ roleData.toString());
				SFOnlineHelper.setData(mContext,
						"levelup", roleData.toString());
			} catch (Exception e) {
			}
		}
	}

	public static void SDK_QuitDialog() {
		// The library's exit dialog is used when it has one; onSDKExit finishes the Activity only
		// when isExit is true.
		SFOnlineHelper.exit((Activity) mContext, new SFOnlineExitListener() {
			@Override
			public void onSDKExit(boolean isExit) {
				if (isExit) {
					((Activity) mContext).finish();
				}
			}

			@Override
			public void onNoExiterProvide() {
				// The library has no exit dialog, so the local one is shown on the main thread.
				handler.sendEmptyMessage(SHOW_QUIT_DIALOG);
			}
		});
	}

	/**
	 * Skipped while checkLogin is pending. Otherwise leaves the in-game state and asks the library
	 * to switch accounts: through setData for one channel, through logout for all others.
	 */
	public static void SDK_SwitchAccount() {
		if (!mIsInCheckLogin) {
			mIsInGame = false;
			String channelId = getChannelId();
			String OPPO_CHANNEL = "{CDAB1865-5AF14186}";
			if (channelId.equals(OPPO_CHANNEL)) {
				SFOnlineHelper.setData(mContext, "switchaccount", "");
			} else {
				SFOnlineHelper.logout((Activity) mContext, "LoginOut");
			}
		}
	}

	private static void YAYAEnterGame() {
		String uid = AFSDK.getInstance().getValue("Game_Sdk_Uid");
		String roleName = AFSDK.getInstance().getValue("Game_Role_Name");
		String lv = AFSDK.getInstance().getValue("Game_Role_Level");
		String serverId = AFSDK.getInstance().getValue("Game_Server_Id");
		String serverName = AFSDK.getInstance().getValue("Game_Server_Name");
		SFOnlineHelper.setRoleData(mContext, uid, roleName, lv, serverId,
				serverName);
	}

	/**
	 * Passes the role name as the setData key and the level as its value, with no JSON.
	 */
	private static void YAYARoleLevelUp() {
		String roleName = AFSDK.getInstance().getValue("Game_Role_Name");
		String lv = AFSDK.getInstance().getValue("Game_Role_Level");
		SFOnlineHelper.setData(mContext, roleName, lv);
	}

	private static void CaohuaEnterGame() {
		String uid = AFSDK.getInstance().getValue("Game_Sdk_Uid");
		String roleName = AFSDK.getInstance().getValue("Game_Role_Name");
		String lv = AFSDK.getInstance().getValue("Game_Role_Level");
		String serverId = AFSDK.getInstance().getValue("Game_Server_Id");
		String serverName = AFSDK.getInstance().getValue("Game_Server_Name");
		try {
			JSONObject roleData = new JSONObject();
			roleData.put("roleId", uid);
			roleData.put("roleName", roleName);
			roleData.put("roleLevel", lv);
			roleData.put("zoneId", serverId);
			roleData.put("zoneName", serverName);
			SFOnlineHelper.setData(mContext,
					"entrygame", roleData.toString());
		} catch (Exception e) {
		}
	}

	private static void CAOHUARoleLevelUp() {
		String uid = AFSDK.getInstance().getValue("Game_Sdk_Uid");
		String roleName = AFSDK.getInstance().getValue("Game_Role_Name");
		String lv = AFSDK.getInstance().getValue("Game_Role_Level");
		String serverId = AFSDK.getInstance().getValue("Game_Server_Id");
		String serverName = AFSDK.getInstance().getValue("Game_Server_Name");
		try {
			JSONObject roleData = new JSONObject();
			roleData.put("roleId", uid);
			roleData.put("roleName", roleName);
			roleData.put("roleLevel", lv);
			roleData.put("zoneId", serverId);
			roleData.put("zoneName", serverName);
			SFOnlineHelper.setData(mContext,
					"uplevel", roleData.toString());
		} catch (Exception e) {
		}
	}

	/**
	 * Same values as the generic create report, but through setRoleData with the level fixed at
	 * "1".
	 */
	private static void PPSRoleCreate() {
		String uid = AFSDK.getInstance().getValue("Game_Sdk_Uid");
		String roleName = AFSDK.getInstance().getValue("Game_Role_Name");
		String serverId = AFSDK.getInstance().getValue("Game_Server_Id");
		String serverName = AFSDK.getInstance().getValue("Game_Server_Name");
		String lv = "1";
		SFOnlineHelper.setRoleData(mContext, uid, roleName, lv, serverId,
				serverName);
	}

	private static void PPSEnterGame() {
		String uid = AFSDK.getInstance().getValue("Game_Sdk_Uid");
		String roleName = AFSDK.getInstance().getValue("Game_Role_Name");
		String lv = AFSDK.getInstance().getValue("Game_Role_Level");
		String serverId = AFSDK.getInstance().getValue("Game_Server_Id");
		String serverName = AFSDK.getInstance().getValue("Game_Server_Name");
		try {
			JSONObject roleData = new JSONObject();
			roleData.put("roleId", uid);
			roleData.put("roleName", roleName);
			roleData.put("roleLevel", lv);
			roleData.put("zoneId", serverId);
			roleData.put("zoneName", serverName);
			SFOnlineHelper.setData(mContext,
					"gameinfo", roleData.toString());
		} catch (Exception e) {
		}
	}

	private static void KUWORoleCreate() {
		String uid = AFSDK.getInstance().getValue("Game_Sdk_Uid");
		String roleName = AFSDK.getInstance().getValue("Game_Role_Name");
		String serverId = AFSDK.getInstance().getValue("Game_Server_Id");
		String serverName = AFSDK.getInstance().getValue("Game_Server_Name");
		String lv = "1";
		SFOnlineHelper.setRoleData(mContext, uid, roleName, lv, serverId,
				serverName);
	}

	private static void KuwoEnterGame() {
		String uid = AFSDK.getInstance().getValue("Game_Sdk_Uid");
		String roleName = AFSDK.getInstance().getValue("Game_Role_Name");
		String lv = AFSDK.getInstance().getValue("Game_Role_Level");
		String serverId = AFSDK.getInstance().getValue("Game_Server_Id");
		String serverName = AFSDK.getInstance().getValue("Game_Server_Name");
		try {
			JSONObject roleData = new JSONObject();
			roleData.put("roleId", uid);
			roleData.put("roleName", roleName);
			roleData.put("roleLevel", lv);
			roleData.put("zoneId", serverId);
			roleData.put("zoneName", serverName);
			SFOnlineHelper.setData(mContext,
					"gameinfo", roleData.toString());
		} catch (Exception e) {
		}
	}

	/**
	 * Reports the role through setRoleData now and posts a "gameinfo" JSON report to run 2.5
	 * seconds later through the handler.
	 */
	private static void LefeifanEnterGame() {
		Log.d("Unity", "!!! LefeifanEnterGame");
		String uid = AFSDK.getInstance().getValue("Game_Sdk_Uid");
		String roleName = AFSDK.getInstance().getValue("Game_Role_Name");
		String lv = AFSDK.getInstance().getValue("Game_Role_Level");
		String serverId = AFSDK.getInstance().getValue("Game_Server_Id");
		String serverName = AFSDK.getInstance().getValue("Game_Server_Name");
		SFOnlineHelper.setRoleData(mContext, uid, roleName, lv, serverId,
				serverName);
		handler.sendEmptyMessageDelayed(DELAY_LEFEIFAN_ENTER_GAME, 2500);
	}

	/**
	 * Reads the AFSDK values again when the delayed message fires, so changes made during the 2.5
	 * seconds are sent.
	 */
	private static void delayLefeifanEnterGame() {
		String uid = AFSDK.getInstance().getValue("Game_Sdk_Uid");
		String roleName = AFSDK.getInstance().getValue("Game_Role_Name");
		String lv = AFSDK.getInstance().getValue("Game_Role_Level");
		String serverId = AFSDK.getInstance().getValue("Game_Server_Id");
		String serverName = AFSDK.getInstance().getValue("Game_Server_Name");
		try {
			JSONObject roleData = new JSONObject();
			roleData.put("roleId", uid);
			roleData.put("roleName", roleName);
			roleData.put("roleLevel", lv);
			roleData.put("zoneId", serverId);
			roleData.put("zoneName", serverName);
			SFOnlineHelper.setData(mContext,
					"gameinfo", roleData.toString());
		} catch (Exception e) {
		}
	}

	/**
	 * Must run before any other activity-bound method: it sets mContext, registers the lifecycle
	 * forwarders with AFSDK by method name, and only then starts initialisation.
	 */
	public static void androidOnCreate() {
		Log.d("Unity", "!!! androidOnCreate");
		mContext = AFSDK.getInstance().getContext();
		AFSDK.getInstance().registerFunction("Fun_Android_On_Destroy",
				"androidOnDestroy");
		AFSDK.getInstance().registerFunction("Fun_Android_On_Pause",
				"androidOnPause");
		AFSDK.getInstance().registerFunction("Fun_Android_On_Restart",
				"androidOnRestart");
		AFSDK.getInstance().registerFunction("Fun_Android_On_Stop",
				"androidOnStop");
		AFSDK.getInstance().registerFunction("Fun_Android_On_Resume",
				"androidOnResume");
		doInit();
	}

	/**
	 * Each lifecycle forwarder passes the stored Activity on to the matching SFOnlineHelper hook.
	 */
	public static void androidOnDestroy() {
		SFOnlineHelper.onDestroy((Activity) mContext);
	}

	public static void androidOnPause() {
		SFOnlineHelper.onPause((Activity) mContext);
	}

	public static void androidOnRestart() {
		SFOnlineHelper.onRestart((Activity) mContext);
	}

	public static void androidOnResume() {
		SFOnlineHelper.onResume((Activity) mContext);
	}

	public static void androidOnStop() {
		SFOnlineHelper.onStop((Activity) mContext);
	}

	/**
	 * Maps each AFSDK function key to the name of a public static method in this class; renaming
	 * one of those methods breaks its mapping.
	 */
	public static void globalInit() {
		Log.d("Unity", "!!! globalInit");
		AFSDK.getInstance().registerFunction("Fun_Login", "SDK_Login");
		AFSDK.getInstance().registerFunction("Fun_CheckSession",
				"SDK_CheckSession");
		AFSDK.getInstance().registerFunction("Fun_SwitchAccount",
				"SDK_SwitchAccount");
		AFSDK.getInstance().registerFunction("Fun_QuitDialog",
				"SDK_QuitDialog");
		AFSDK.getInstance().registerFunction("Fun_EnterUserCenter",
				"SDK_EnterUserCenter");
		AFSDK.getInstance().registerFunction("Fun_Charge",
				"SDK_ChargeCoin");
		AFSDK.getInstance().registerFunction("Fun_OnRoleCreate",
				"SDK_OnRoleCreate");
		AFSDK.getInstance().registerFunction("Fun_OnEnterGame",
				"SDK_OnEnterGame");
		AFSDK.getInstance().registerFunction("Fun_OnRoleLevelUp",
				"SDK_OnRoleLevelUp");
	}

	/**
	 * Runs on the main thread through TRY_ENTER_GAME. It marks a check as pending, then asks the
	 * server whether the stored channel, user and token form a valid session.
	 */
	private static void checkLogin() {
		mIsInCheckLogin = true;
		String url = AFSDK.getInstance().getValue("Client_Url");
		RequestParams params = new RequestParams();
		params.put("operation", "CHECK_SESSION");
		params.put("app", AFSDK.getInstance().getValue("Appid"));
		params.put("sdk", mChannelId);
		params.put("uin", mUid);
		params.put("sess", mToken);
		HttpUtil.get(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.d("Unity", "!!! onSuccess response = " + response);
				// Cleared before any branch, since the invalid path calls SDK_SwitchAccount, which
				// does nothing while the flag is set.
				mIsInCheckLogin = false;
				boolean valid = false;
				try {
					if (response.getString("valid").equals("true")) {
						// If a game was already running, AFSDK gets 1008 first and entry is
						// delayed 100 ms through DELAY_ENTER_GAME; otherwise the game is entered
						// at once.
						if (mIsInGame) {
							AFSDK.getInstance().sendEmptyMessage(1008);
							mIsInGame = false;
							SDK.handler.sendEmptyMessageDelayed(DELAY_ENTER_GAME, 100);
						} else {
							doEnterGame();
						}
						valid = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!valid) {
					// An invalid or failed check sends 1003 and switches account.
					AFSDK.getInstance().sendEmptyMessage(1003);
					SDK_SwitchAccount();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Log.d("Unity", "!!! onFailure response = " + errorResponse);
				mIsInCheckLogin = false;
				AFSDK.getInstance().sendEmptyMessage(1003);
				SDK_SwitchAccount();
			}
		});
	}

	/**
	 * Publishes the game-side uid as channel id followed by channel user id, e.g. "" and "123"
	 * give "123", then sends 1002 and marks the game as entered.
	 */
	private static void doEnterGame() {
		String channelId = getChannelId();
		AFSDK.getInstance().setValue("Game_Sdk_Uid",
				channelId + mUid);
		AFSDK.getInstance().sendEmptyMessage(1002);
		mIsInGame = true;
	}

}
