/*
 * Runs the phone-binding screen: the user enters a phone number, asks the server for a
 * verification code, then submits that code to bind the phone to the stored account. sendCode and
 * binding each check the input, build a signed form POST and handle the reply in an async
 * callback. The source extra read in onCreate picks the screen orientation and the analytics event
 * names. sendCount and the shared TimeCount limit how often a code can be requested. Every outcome
 * (bound, failed, cancelled, back key) is reported to the binding listener held by WdSDKControl.
 */
package com.zalbenia.gamesdk.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import com.zalbenia.gamesdk.base.WdResultCode;
import com.zalbenia.gamesdk.base.WdSDKControl;
import com.zalbenia.gamesdk.bean.AppInfo;
import com.zalbenia.gamesdk.bean.BaseInfo;
import com.zalbenia.gamesdk.utils.AnalyticsUtils;
import com.zalbenia.gamesdk.utils.L;
import com.zalbenia.gamesdk.utils.Md5Utils;
import com.zalbenia.gamesdk.utils.PreferencesUtils;
import com.zalbenia.gamesdk.utils.ResUtils;

import java.io.IOException;

/**
 * description:绑定手机
 */
public class WdBindingActivity extends WdBaseActivity {
	private EditText mEtName;
	private Button mBtnValidate;
	private EditText mEtValidate;
	private Button mBtnBinding;
	private ImageView mIvClose;
	/**
	 * One 60-second countdown reused for every send; it is started only after the server confirms
	 * a code was sent, and cancelled in onDestroy.
	 */
	private TimeCount timeCount;
	/**
	 * Limits code requests to three per phone entry; an edit to the phone field sets it back to
	 * zero.
	 */
	private int sendCount = 0;// 获取验证码次数
	/**
	 * Values other than 1, 2 and 3 still work but log no source-specific analytics events.
	 */
	private int source = 0;// 绑定来源页面：1登录，2支付，3个人中心

	/**
	 * Set by onTextChanged, which runs before afterTextChanged for the same edit, so
	 * afterTextChanged sees it already true.
	 */
	private boolean isChanged = false;// 输入框内容发生改变时，刷新次数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 0 when the extra is missing, which falls through to AppInfo.screenType
		// below.
		source = getIntent().getIntExtra("source", 0);
		if (source == 3) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(AppInfo.screenType);
		}
		// Layout and view ids are looked up by resource name through ResUtils, so those names must
		// exist in the host app's resources.
		setContentView(ResUtils.layout(this, "wd_activity_binding"));
		initView();
		// initData attaches listeners to the views, so it must run after initView has found them.
		initData();
	}

	private void initView() {
		mEtName = (EditText) findViewById(ResUtils.id(this,
				"wd_et_binding_username"));
		mEtValidate = (EditText) findViewById(ResUtils.id(this,
				"wd_et_binding_validate"));
		mBtnValidate = (Button) findViewById(ResUtils.id(this,
				"wd_btn_binding_validate"));
		mBtnBinding = (Button) findViewById(ResUtils.id(this,
				"wd_btn_binding"));
		mIvClose = (ImageView) findViewById(ResUtils.id(this,
				"wd_iv_binding_close"));
	}

	private void initData() {
		switch (source) {
		case 1:
			AnalyticsUtils.addData(this,"view_binding_phone_login",1,-1,-1,"");
			break;
		case 2:
			AnalyticsUtils.addData(this,"view_binding_phone_pay",1,-1,-1,"");
			break;
		case 3:
			AnalyticsUtils.addData(this,"view_binding_phone_center",1,-1,-1,"");
			break;
		default:
			break;
		}

		// A total of 60000 ms with 1000 ms ticks, so the button label counts down once per second
		// for a minute.
		timeCount = new TimeCount(60000, 1000);
		mEtName.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				isChanged = true;

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: after three sends sendCount is 3 and further clicks only toast; typing
				// in the phone field resets it to 0, which allows three more sends.
				if (isChanged) {
					sendCount = 0;
				}

			}
		});
		mBtnValidate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count rises before sendCode checks the phone, so a click with an empty or
				// invalid number still uses one of the three attempts.
				if (sendCount < 3) {
					sendCount += 1;
					switch (source) {
					case 1:
						AnalyticsUtils.addData(WdBindingActivity.this,"btn_binding_login_validate",1,-1,-1,"");
						break;
					case 2:
						AnalyticsUtils.addData(WdBindingActivity.this,"btn_binding_pay_validate",1,-1,-1,"");
						break;
					case 3:
						AnalyticsUtils.addData(WdBindingActivity.this,"btn_binding_center_validate",1,-1,-1,"");
						break;
					default:
						break;
					}
					sendCode();

				} else {
					showToasts("获取验证码超过限制次数");
				}

			}
		});
		mIvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WdSDKControl.getInstance().wdBindingListener.onCallBack(WdResultCode.BINDING_CANCEL,
						"关闭绑定");
				// The close button always logs the center event with result 2, whatever the
				// source.
				AnalyticsUtils.addData(WdBindingActivity.this,"binding_center_result",1,2,-1,"");
				finish();
			}
		});

		mBtnBinding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				binding();
			}
		});
	}

	// 发送验证码
	private void sendCode() {
		String phone = mEtName.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			mEtName.setError("请输入手机号码");
			return;
		}
		if (!checkPhoneNumber(phone)) {
			mEtName.setError("请输入正确手机号码!");
			return;
		}
		// Unix time in seconds; the same string is sent as the time field and used in the
		// signature input, so the two always match.
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		// The signature input is the formatted app-id string, then the time, then the device id;
		// only its digest from Md5Utils is sent as sign.
		String sign = String.format("YOUR_SIGN_KEY#%s#YOUR_SIGN_SALT", PreferencesUtils.getAppId())
				+ time + PreferencesUtils.getDeviceId();
		RequestBody formBody = new FormEncodingBuilder()
				.add("apiversion", "3")
				.add("appid", PreferencesUtils.getAppId())
				.add("device_id", PreferencesUtils.getDeviceId())
				.add("do", "bind_phone_code").add("os", "android")
				.add("uname", PreferencesUtils.getUserName())
				.add("phone", phone).add("time", time)
				.add("phpsessid", PreferencesUtils.getSessionId())
				.add("sign", Md5Utils.getMD5String(sign)).build();
		ApiHttpClient.asyncPostRequest("https://www.api.example/api/mobile/sdk_passport.php", formBody,
				new ApiCallback<String>(new StringParser()) {

					@Override
					public void onSuccess(String response) {
						L.d(response);
						// The reply is parsed as BaseInfo, and a ret value of 1 means the code was
						// sent.
						BaseInfo info = JSON.parseObject(response,
								BaseInfo.class);
						int status = info.getRet();
						if (status == 1) {
							// The timer disables the button only after a confirmed send, so a
							// rejected request leaves it clickable at once.
							timeCount.start();
							showToasts("验证码已发送");

							switch (source) {
							case 1:
								AnalyticsUtils.addData(WdBindingActivity.this,"binding_login_validate_result",1,0,-1,"");
								break;
							case 2:
								AnalyticsUtils.addData(WdBindingActivity.this,"binding_pay_validate_result",1,0,-1,"");
								break;
							case 3:
								AnalyticsUtils.addData(WdBindingActivity.this,"binding_center_validate_result",1,0,-1,"");
								break;
							default:
								break;
							}
						} else {
							showToasts(info.getMsg());
							switch (source) {
							case 1:
								AnalyticsUtils.addData(WdBindingActivity.this,"binding_login_validate_result",1,1,-1,"");
								break;
							case 2:
								AnalyticsUtils.addData(WdBindingActivity.this,"binding_pay_validate_result",1,1,-1,"");
								break;
							case 3:
								AnalyticsUtils.addData(WdBindingActivity.this,"binding_center_validate_result",1,1,-1,"");
								break;
							default:
								break;
							}
						}
					}

					@Override
					public void onFailure(IOException e) {
						switch (source) {
						case 1:
							AnalyticsUtils.addData(WdBindingActivity.this,"binding_login_validate_result",1,1,-1,"");
							break;
						case 2:
							AnalyticsUtils.addData(WdBindingActivity.this,"binding_pay_validate_result",1,1,-1,"");
							break;
						case 3:
							AnalyticsUtils.addData(WdBindingActivity.this,"binding_center_validate_result",1,1,-1,"");
							break;
						default:
							break;
						}
					}
				});

	}

	// 绑定
	private void binding() {
		String code = mEtValidate.getText().toString();
		if (TextUtils.isEmpty(code)) {
			mEtValidate.setError("请输入验证码");
			return;
		}
		// The phone is checked again because it may have been edited after the code was sent.
		if (!checkPhoneNumber(mEtName.getText().toString())) {
			mEtName.setError("请输入正确的手机号码");
			return;
		}
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		String sign = String.format("YOUR_SIGN_KEY#%s#YOUR_SIGN_SALT", PreferencesUtils.getAppId())
				+ time + PreferencesUtils.getDeviceId();
		// This form carries the code, user name and session but not the phone number.
		RequestBody formBody = new FormEncodingBuilder()
				.add("apiversion", "3")
				.add("appid", PreferencesUtils.getAppId())
				.add("device_id", PreferencesUtils.getDeviceId())
				.add("do", "bind_phone").add("os", "android")
				.add("uname", PreferencesUtils.getUserName()).add("code", code)
				.add("time", time)
				.add("phpsessid", PreferencesUtils.getSessionId())
				.add("sign", Md5Utils.getMD5String(sign)).build();
		ApiHttpClient.asyncPostRequest("https://www.api.example/api/mobile/sdk_passport.php", formBody,
				new ApiCallback<String>(new StringParser()) {

					@Override
					public void onSuccess(String response) {
						L.d(response);
						BaseInfo info = JSON.parseObject(response,
								BaseInfo.class);
						int status = info.getRet();
						if (status == 1) {
							showToasts(info.getMsg());
							WdSDKControl.getInstance().wdBindingListener
									.onCallBack(WdResultCode.BINDING_SUCCESS,
											info.getMsg());
							// The stored binding flag is what onKeyDown later reads to decide
							// which result the back key reports.
							PreferencesUtils.setBinding(true);
							PreferencesUtils.setPhone(mEtName.getText()
									.toString());
							// finish only schedules closing, so the analytics switch below still
							// runs.
							finish();

							switch (source) {
							case 1:
								AnalyticsUtils.addData(WdBindingActivity.this,"binding_login_result",1,0,-1,"");
								break;
							case 2:
								AnalyticsUtils.addData(WdBindingActivity.this,"binding_pay_result",1,0,-1,"");
								break;
							case 3:
								AnalyticsUtils.addData(WdBindingActivity.this,"binding_center_result",1,0,-1,"");
								break;
							default:
								break;
							}

						} else {
							// A rejected code clears the stored flag, so a later back press
							// reports a cancel.
							PreferencesUtils.setBinding(false);
							showToasts(info.getMsg());
							WdSDKControl.getInstance().wdBindingListener
									.onCallBack(WdResultCode.BINDING_FAIL,
											info.getMsg());

							switch (source) {
							case 1:
								AnalyticsUtils.addData(WdBindingActivity.this,"binding_login_result",1,1,-1,"");
								break;
							case 2:
								AnalyticsUtils.addData(WdBindingActivity.this,"binding_pay_result",1,1,-1,"");
								break;
							case 3:
								AnalyticsUtils.addData(WdBindingActivity.this,"binding_center_result",1,1,-1,"");
								break;
							default:
								break;
							}
						}
					}

					@Override
					public void onFailure(IOException e) {
						// Network errors are reported with the literal code 1 and a fixed message
						// rather than a WdResultCode constant.
						WdSDKControl
								.getInstance()
								.wdBindingListener
								.onCallBack(1, "网络出错");

						switch (source) {
						case 1:
							AnalyticsUtils.addData(WdBindingActivity.this,"binding_login_result",1,1,-1,"");
							break;
						case 2:
							AnalyticsUtils.addData(WdBindingActivity.this,"binding_pay_result",1,1,-1,"");
							break;
						case 3:
							AnalyticsUtils.addData(WdBindingActivity.this,"binding_center_result",1,1,-1,"");
							break;
						default:
							break;
						}
					}
				});

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// 窗口外的按下事件直接消费
		return (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(
				this, event)) || super.onTouchEvent(event);
	}

	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		// Coordinates are relative to the window, so values below zero lie left of or above it.
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context)
				.getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		// Example: with a slop of 8 and a decor width of 600, x = 608 counts as inside and x = 609
		// or x = -9 counts as outside.
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// This flag can already be true from an earlier binding, in which case back reports
			// success.
			if (PreferencesUtils.getBinding()) {
				showToasts("手机绑定成功");
				WdSDKControl.getInstance().wdBindingListener.onCallBack(
						WdResultCode.BINDING_SUCCESS, "绑定成功");
			} else {
				showToasts("手机绑定取消");
				WdSDKControl.getInstance().wdBindingListener.onCallBack(
						1, "绑定取消");
			}
		}

		// Default back handling still runs after the callback, so the activity closes as usual.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from updating the button after the activity is
		// gone.
		timeCount.cancel();
		super.onDestroy();
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// The button is enabled again, but clicks still count against sendCount's limit of
			// three.
			mBtnValidate.setText("重新发送");
			mBtnValidate.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			mBtnValidate.setClickable(false);
			// Integer division shows whole seconds left, for example 45300 ms gives 45.
			mBtnValidate.setText("剩余" + millisUntilFinished / 1000 + "秒");
		}
	}
}
