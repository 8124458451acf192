/*
 * Shows a password-change form, checks the three entries on the device, then posts a signed form
 * request and, when the server reports success, caches the new password and closes. onCreate picks
 * the orientation, inflates the layout, and then calls initView and initData in that order.
 * initView must run first because initData attaches listeners to the fields it fills. A tap
 * outside the window is consumed rather than handed to the base handler.
 */
package com.zalbenia.gamesdk.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;
import com.zalbenia.gamesdk.api.ApiCallback;
import com.zalbenia.gamesdk.api.ApiHttpClient;
import com.zalbenia.gamesdk.api.StringParser;
import com.zalbenia.gamesdk.base.WdCache;
import com.zalbenia.gamesdk.bean.AppInfo;
import com.zalbenia.gamesdk.bean.BaseInfo;
import com.zalbenia.gamesdk.utils.L;
import com.zalbenia.gamesdk.utils.Md5Utils;
import com.zalbenia.gamesdk.utils.PreferencesUtils;
import com.zalbenia.gamesdk.utils.ResUtils;

import java.io.IOException;

/**
 * @description 修改密码
 */
public class WdUpdateActivity extends WdBaseActivity {

	private ImageView mIvClose;
	private EditText mEtOldName;
	private EditText mEtNewName;
	private EditText mEtAgainName;
	private Button mBtnUpdate;
	/**
	 * Read from the launching intent's "source" extra; 1 forces portrait, and any other value,
	 * including the default 0 when the extra is absent, uses AppInfo.screenType.
	 */
	private int source;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		source = getIntent().getIntExtra("source", 0);
		if (source == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(AppInfo.screenType);
		}
		setContentView(ResUtils.layout(WdUpdateActivity.this,
				"wd_activity_update_pass"));
		initView();
		initData();
	}

	private void initView() {
		mIvClose = (ImageView) findViewById(ResUtils.id(this,
				"wd_iv_pass_update_close"));
		mEtOldName = (EditText) findViewById(ResUtils.id(this,
				"wd_et_pass_update_username"));
		mEtNewName = (EditText) findViewById(ResUtils.id(this,
				"wd_et_pass_update_username_new"));
		mEtAgainName = (EditText) findViewById(ResUtils.id(this,
				"wd_et_pass_update_username_again"));
		mBtnUpdate = (Button) findViewById(ResUtils.id(this,
				"wd_btn_pass_update"));
	}

	/**
	 * Listeners go on fields bound by initView, so calling this first would dereference null
	 * views.
	 */
	private void initData() {
		mIvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBtnUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestUpdate();
			}
		});
	}

	/**
	 * The checks run in order and the first failing one shows its message and stops, so no request
	 * is sent. For example, old "abc123", new "abc123" and repeat "abc123" pass the empty, match
	 * and checkUsername checks, then fail the equality check against the old password.
	 */
	private void requestUpdate() {
		final String oldName = mEtOldName.getText().toString();
		final String newName = mEtNewName.getText().toString();
		final String againName = mEtAgainName.getText().toString();

		if (TextUtils.isEmpty(oldName) || TextUtils.isEmpty(newName)
				|| TextUtils.isEmpty(againName)) {
			showToasts("请输入密码");
		} else if (!newName.equals(againName)) {
			showToasts("两次密码不一致，请重新输入");
		} else if (!checkUsername(newName)) {
			showToasts("密码不符合要求，请输入6~18位的新密码");
		} else if (oldName.equals(newName)) {
			showToasts("新密码不能与原密码一致");
		} else {
			// The same time value goes into both the signed string and the "time" field, so the
			// two must come from this one variable.
			String time = String.valueOf(System.currentTimeMillis());
			// The signature input is the formatted app-id string with the timestamp and device id
			// appended, and its MD5 is sent as "sign".
			String sign = String.format("YOUR_SIGN_KEY_PREFIX#%s#YOUR_SIGN_KEY_SUFFIX",
					PreferencesUtils.getAppId());
			sign += time + PreferencesUtils.getDeviceId();

			RequestBody formEncoding = new FormEncodingBuilder()
					.add("apiversion", "3")
					.add("appid", PreferencesUtils.getAppId())
					.add("device_id", PreferencesUtils.getDeviceId())
					.add("do", "password").add("os", "android")
					.add("uname", PreferencesUtils.getUserName())
					.add("pwd", oldName).add("newpwd", againName)
					.add("time", time)
					.add("phpsessid", PreferencesUtils.getSessionId())
					.add("sign", Md5Utils.getMD5String(sign)).build();

			ApiHttpClient.asyncPostRequest("https://www.gamesdk.example/api/mobile/sdk_passport.php",
					formEncoding, new ApiCallback<String>(new StringParser()) {

						@Override
						public void onSuccess(String response) throws Exception {
							L.d(response);
							BaseInfo info = JSON.parseObject(response,
									BaseInfo.class);
							// A ret of 1 is success; for any other value the server's msg is shown
							// and the screen stays open.
							if (info.getRet() == 1) {
								showToasts("修改密码成功");
								// The cached "password" entry is set to the repeat entry, which
								// equals the new one at this point.
								WdCache.get(WdUpdateActivity.this).put(
										"password", againName);
								finish();
							} else {
								showToasts(info.getMsg());
							}
						}

						@Override
						public void onFailure(IOException e) {
							// A network failure only shows a message and leaves the form open for
							// a retry.
							showToasts("请检查网络设置！");
						}
					});
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN is tested, so a touch that starts outside is consumed in full.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (isOutOfBounds(this, event))
				return true;
		}
		return super.onTouchEvent(event);
	}

	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		// The touch slop widens the window on every side, so edge touches still count as inside.
		// With a decor width of 600 and a slop of 16, x = 620 is outside because it exceeds 616,
		// while x = -10 is inside because it is not below -16.
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop)
				|| (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}
}
