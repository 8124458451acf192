/*
 * Login and registration screen: both buttons post the username, password, device id and an MD5
 * sign to the passport endpoint, and a reply with ret 1 counts as success. On success the user is
 * saved in WdSDKControl, WdCache and preferences, and the SDK login listener gets LOGIN_SUCCESS;
 * the screen then finishes, or first offers phone binding when the cached game_info asks for it.
 * The close button and Back report LOGIN_CANCEL. On open it pre-fills the cached account or the
 * newest login_history entry, and it can log in by itself when started with isAutoLogin.
 */
package com.zalbenia.gamesdk.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;
import com.zalbenia.gamesdk.api.ApiCallback;
import com.zalbenia.gamesdk.api.ApiHttpClient;
import com.zalbenia.gamesdk.api.StringParser;
import com.zalbenia.gamesdk.base.WdCache;
import com.zalbenia.gamesdk.base.WdResultCode;
import com.zalbenia.gamesdk.base.WdSDKControl;
import com.zalbenia.gamesdk.bean.AppInfo;
import com.zalbenia.gamesdk.bean.GameInfo;
import com.zalbenia.gamesdk.bean.LoginInfo;
import com.zalbenia.gamesdk.bean.UserInfo;
import com.zalbenia.gamesdk.listener.WdBindingListener;
import com.zalbenia.gamesdk.utils.AnalyticsUtils;
import com.zalbenia.gamesdk.utils.L;
import com.zalbenia.gamesdk.utils.Md5Utils;
import com.zalbenia.gamesdk.utils.PreferencesUtils;
import com.zalbenia.gamesdk.utils.ResUtils;
import com.zalbenia.gamesdk.widget.WdBaseDialog;

import java.io.IOException;
import java.util.List;

/**
 * 登录/注册界面
 */
public class WdAccountActivity extends WdBaseActivity {

	/**
	 * Set in onCreate to the newest screen, so other code can reach it.
	 */
	public static WdAccountActivity mWdAccountActivity;

	/**
	 * Sent as the do form field; it also picks the progress text and the analytics event name.
	 */
	private static final String DO_LOGIN = "login";
	private static final String DO_REGISTER = "register";

	private EditText mEtUsername;
	private EditText mEtPassword;
	private Button mBtnLogin;
	private Button mBtnRegister;
	private CheckBox mCbAgree;
	private TextView mTvProtocol;
	private TextView mTvForget;
	private Button mBtnClose;

	private boolean isAutoLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWdAccountActivity = this;

		// Takes the orientation from AppInfo; if that is unset it is 0, which Android reads as
		// SCREEN_ORIENTATION_LANDSCAPE.
		setRequestedOrientation(AppInfo.screenType);
		setContentView(ResUtils.layout(this, "wd_activity_account"));

		isAutoLogin = getIntent().getBooleanExtra("isAutoLogin", false);

		// initView must come first, because initData writes into the views it finds and may start
		// a login.
		initView();
		initData();
	}

	private void initView() {
		mEtUsername = (EditText) findViewById(ResUtils.id(this, "wd_et_account_username"));
		mEtPassword = (EditText) findViewById(ResUtils.id(this, "wd_et_account_password"));
		mBtnLogin = (Button) findViewById(ResUtils.id(this, "wd_btn_account_login"));
		mBtnRegister = (Button) findViewById(ResUtils.id(this, "wd_btn_account_register"));
		mCbAgree = (CheckBox) findViewById(ResUtils.id(this, "wd_cb_account_agree"));
		mTvProtocol = (TextView) findViewById(ResUtils.id(this, "wd_tv_account_protocol"));
		mTvForget = (TextView) findViewById(ResUtils.id(this, "wd_tv_account_forget"));
		mBtnClose = (Button) findViewById(ResUtils.id(this, "wd_btn_account_close"));

		mBtnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Analytics is recorded before any check, so rejected taps are counted too.
				AnalyticsUtils.addData(WdAccountActivity.this, "btn_account_login", 1, -1, -1, "");
				request(DO_LOGIN);
			}
		});

		mBtnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsUtils.addData(WdAccountActivity.this, "btn_account_register", 1, -1, -1, "");
				// Only registration requires the agreement box; login does not.
				if (!mCbAgree.isChecked()) {
					showToasts("请先阅读并同意用户服务协议");
					return;
				}
				request(DO_REGISTER);
			}
		});

		// 用户协议
		mTvProtocol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(WdAccountActivity.this, WdProtocolActivity.class));
			}
		});

		// 忘记密码：找回页面返回时会重新打开登录页
		mTvForget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WdAccountActivity.this, WdFindPassActivity.class);
				intent.putExtra("username", mEtUsername.getText().toString().trim());
				startActivity(intent);
				// The screen finishes here without reporting a cancel to the login listener.
				finish();
			}
		});

		mBtnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
	}

	private void initData() {
		AnalyticsUtils.addData(this, "view_account_login", 1, -1, -1, "");

		String username = null;
		String password = null;
		// 上次登录（或找回密码）缓存的账号密码
		Object cacheName = WdCache.get(this).getWdObject("username");
		Object cachePass = WdCache.get(this).getWdObject("password");
		if (cacheName instanceof String && !TextUtils.isEmpty((String) cacheName)) {
			username = (String) cacheName;
			if (cachePass instanceof String) {
				password = (String) cachePass;
			}
		} else {
			// 本设备的登录记录，最新的在前
			JSONArray history = WdCache.get(this).getWdJSONArray("login_history");
			if (history != null && history.size() > 0) {
				// Round-trips through JSON text to bind the entries as LoginInfo; only the first
				// entry's uname is used.
				List<LoginInfo> loginInfoList = JSON.parseArray(history.toJSONString(), LoginInfo.class);
				if (loginInfoList != null && loginInfoList.size() > 0) {
					username = loginInfoList.get(0).getUname();
				}
			}
		}

		if (!TextUtils.isEmpty(username)) {
			mEtUsername.setText(username);
			mEtUsername.setSelection(mEtUsername.getText().length());
		}
		if (!TextUtils.isEmpty(password)) {
			mEtPassword.setText(password);
		}

		// 自动登录；已登录时（切换账号）留在登录页让用户选择账号
		if (isAutoLogin && !WdSDKControl.getInstance().isLogined()
				&& !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
			// All four conditions must hold, so a username taken from the history with no cached
			// password leaves the form waiting for input.
			request(DO_LOGIN);
		}
	}

	/**
	 * 登录或注册
	 *
	 * @param action login 或 register
	 */
	private void request(final String action) {
		final String username = mEtUsername.getText().toString().trim();
		final String password = mEtPassword.getText().toString();

		// The checks run in order and stop at the first failure, each with its own toast; unlike
		// the username, the password is not trimmed.
		if (TextUtils.isEmpty(username)) {
			showToasts("请输入用户名");
			return;
		} else if (!checkUsername(username)) {
			showToasts("用户名为6~18位字母或数字");
			return;
		} else if (TextUtils.isEmpty(password)) {
			showToasts("请输入密码");
			return;
		}

		showProgressDialog(DO_REGISTER.equals(action) ? "注册中..." : "登录中...");

		// Milliseconds since the epoch as a decimal string, sent as time and also included in the
		// signed text.
		String timeString = String.valueOf(System.currentTimeMillis());
		// The signed text is the fixed prefix, the app id and the fixed suffix, then the same time
		// string that is sent below and the device id, joined with no separators; changing any of
		// these parts or their order changes the sign.
		String appidtime = (String.format("%s%s%s",
				"SIGN_PREFIX_PLACEHOLDER#",
				PreferencesUtils.getAppId(), "#SIGN_SUFFIX_PLACEHOLDER"));
		String appidtimeuuid = appidtime + timeString + PreferencesUtils.getDeviceId();
		RequestBody body = new FormEncodingBuilder()
				.add("apiversion", "3")
				.add("appid", PreferencesUtils.getAppId())
				.add("device_id", PreferencesUtils.getDeviceId())
				.add("do", action)
				.add("os", "android")
				.add("uname", username)
				.add("pwd", password)
				.add("time", timeString)
				.add("sign", Md5Utils.getMD5String(appidtimeuuid))
				.build();
		// Asynchronous: request returns at once, and the callbacks below run later on the main
		// thread through ApiCallback.
		ApiHttpClient.asyncPostRequest("https://www.sdk-host.example/api/mobile/sdk_passport.php", body,
				new ApiCallback<String>(new StringParser()) {
					@Override
					public void onSuccess(String response) {
						// The dialog closes before the reply is parsed, so it goes away even when
						// the reply is bad.
						closeProgressDialog();
						L.d(response);
						// A null or non-JSON reply makes this line or the next one throw;
						// ApiCallback logs it and the user sees no toast.
						UserInfo userInfo = JSON.parseObject(response, UserInfo.class);
						// 1 is the only success value; any other value shows the server's msg.
						if (userInfo.getRet() == 1) {
							// The event name is built from the action, for example
							// account_login_result; the fourth argument is 0 on success and 1 on
							// failure.
							AnalyticsUtils.addData(WdAccountActivity.this, "account_" + action + "_result", 1, 0, -1, "");
							// The typed password is passed along because the reply has no password
							// field.
							onLoginSuccess(userInfo, password);
						} else {
							AnalyticsUtils.addData(WdAccountActivity.this, "account_" + action + "_result", 1, 1, -1, "");
							showToasts(userInfo.getMsg());
						}
					}

					@Override
					public void onFailure(IOException e) {
						closeProgressDialog();
						// Only transport failures reach here; an HTTP error status still goes to
						// onSuccess with its body.
						showToasts("请检查网络设置");
					}
				});
	}

	/**
	 * 登录成功
	 */
	private void onLoginSuccess(UserInfo userInfo, String password) {
		// State is saved before the listener is called, so code the listener runs can already read
		// the user from WdSDKControl, the cache and preferences.
		WdSDKControl.userInfo = userInfo;
		WdCache.get(this).put("uid", userInfo.getUid());
		WdCache.get(this).put("username", userInfo.getUname());
		WdCache.get(this).put("password", password);
		PreferencesUtils.setUserId(userInfo.getUid());
		PreferencesUtils.setUserName(userInfo.getUname());
		// bindPhone 1 means bound; any other value, including a missing field read as 0, means
		// unbound.
		PreferencesUtils.setBinding(userInfo.getBindPhone() == 1 ? true : false);
		PreferencesUtils.setSessionId(userInfo.getSessionid());
		PreferencesUtils.setAutoLogin(true);

		// wdLoginListener must be set before this screen opens, or this line throws a
		// NullPointerException.
		WdSDKControl.getInstance().wdLoginListener.onCallBack(WdResultCode.LOGIN_SUCCESS, userInfo);

		/** Sdk设置是否显示绑定手机
		 * 1       显示
		 * 其他    不显示
		 */
		GameInfo gameInfo = (GameInfo) WdCache.get(this).getWdObject("game_info");
		// A missing game_info entry, or a cache file that no longer deserializes, skips the
		// binding prompt.
		if (gameInfo != null && gameInfo.getPhone_view() == 1 && !PreferencesUtils.getBinding()) {
			tipBinding();
		} else {
			finish();
		}
	}

	/**
	 * 提示绑定手机，提示框关闭时关闭登录页
	 */
	private void tipBinding() {
		final WdBaseDialog wdBaseDialog = new WdBaseDialog(this);
		// Both buttons end in dismiss, and this listener then finishes the screen.
		wdBaseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				WdAccountActivity.this.finish();
			}
		});
		wdBaseDialog.setDialogMessage("检测到该账号还未绑定手机，现在去绑定吧！")
				.setBtnConfirm("去绑定")
				.setBtnCancleText("以后再说")
				.setBtnConfirmClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Dismissing right after the binding call finishes this screen; the
						// listener's only effect is the saved binding flag.
						WdSDKControl.getInstance().binding(WdAccountActivity.this, 1, new WdBindingListener() {
							@Override
							public void onCallBack(int code, String msg) {
								PreferencesUtils.setBinding(code == WdResultCode.BINDING_SUCCESS);
							}
						});
						wdBaseDialog.dismiss();
					}
				}).setBtnCancleClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						wdBaseDialog.dismiss();
					}
				}).show();
	}

	/**
	 * 关闭登录页：登录取消
	 */
	private void close() {
		// Cancel is reported with a null user before the screen finishes, for the close button and
		// for Back alike.
		WdSDKControl.getInstance().wdLoginListener.onCallBack(WdResultCode.LOGIN_CANCEL, null);
		finish();
	}

	@Override
	public void onBackPressed() {
		close();
	}
}
