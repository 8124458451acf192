/*
 * Drives a three-panel password recovery screen inside one activity: a request panel for user
 * name, phone and an on-screen image code, a reset panel for an SMS code and a new password, and a
 * panel shown when the request is refused. sendCode posts the request and, on success, stores the
 * returned session id and pushes the reset panel. checkCode posts the SMS code with that session
 * id and, on success, chains into savePass, which posts the new password and returns to
 * WdAccountActivity. A stack of panel indexes lets the back arrows and the hardware back key step
 * to the previous panel. Every request carries an MD5 signature over the app id, the current time
 * and the device id.
 */
package com.zalbenia.gamesdk.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;
import com.zalbenia.gamesdk.api.ApiCallback;
import com.zalbenia.gamesdk.api.ApiHttpClient;
import com.zalbenia.gamesdk.api.StringParser;
import com.zalbenia.gamesdk.base.WdCache;
import com.zalbenia.gamesdk.bean.AppInfo;
import com.zalbenia.gamesdk.bean.BaseInfo;
import com.zalbenia.gamesdk.utils.CodeUtils;
import com.zalbenia.gamesdk.utils.L;
import com.zalbenia.gamesdk.utils.Md5Utils;
import com.zalbenia.gamesdk.utils.PreferencesUtils;
import com.zalbenia.gamesdk.utils.ResUtils;

import java.io.IOException;
import java.util.Stack;

/**
 * 修改密码
 */
public class WdFindPassActivity extends WdBaseActivity {

    /**
     * Panel indexes pushed on mHistoryStack and switched on in showView; any other value falls
     * back to the request panel.
     */
    private static final int SHOW_VIEW_FIND = 0;
    private static final int SHOW_VIEW_MODIFY = 1;
    private static final int SHOW_VIEW_NOT = 2;

    private ImageView mIvPassFindBack;
    private ImageView mIvPassFindClose;
    private EditText mEtPassFindName;
    private EditText mEtPassFindPhone;
    private EditText mEtPassFindValidate;
    private ImageView mIvPassFindValidate;
    private ImageView mIvPassFindRefresh;
    private Button mBtnPassFind;
    private ImageView mIvPassModifyBack;
    private ImageView mIvPassModifyClose;
    private EditText mEtPassModifyValidate;
    private Button mBtnPassModifyValidate;
    private EditText mEtPassModifyName;
    private CheckBox mCbPassModifyShow;
    private Button mBtnPassModify;
    private ImageView mIvPassNotBack;
    private ImageView mIvPassNotClose;
    private TextView mTvPassNotName;
    /**
     * Navigation history of panel indexes; the top entry is the panel on screen and the bottom
     * entry, the request panel, is never popped.
     */
    private Stack<Integer> mHistoryStack;

    private View mViewPassFind;
    private View mViewPassModify;
    private View mViewPassNot;
    private TextView mTvPassModifyPhone;
    /**
     * Phone number from the request panel, saved by sendCode before validation runs; againSendCode
     * reuses it and showView shows it on the reset panel.
     */
    private String phone;
    /**
     * Sixty-second cooldown on the resend button, started only after a resend succeeds and
     * cancelled in onDestroy.
     */
    private TimeCount timeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The orientation is applied before the layout is inflated.
        setRequestedOrientation(AppInfo.screenType);
        setContentView(ResUtils.layout(this, "wd_activity_password"));

        // initView must run before initData, because showNextView calls showView, which hides and
        // shows the three panel views found here.
        initView();
        initData();
    }

    protected void initView() {
        initFindView();
        initModifyView();
        // Runs after initFindView, because it copies the user name from mEtPassFindName, which
        // initFindView sets up.
        initNotView();
    }

    private void initFindView() {
        // User name passed in by the caller, used to prefill the request panel.
        final String username = getIntent().getStringExtra("username");

        mViewPassFind = findViewById(ResUtils.id(this, "wd_account_pass_find"));
        mIvPassFindBack = (ImageView) mViewPassFind.findViewById(ResUtils.id(this, "wd_iv_pass_find_back"));
        mIvPassFindClose = (ImageView) mViewPassFind.findViewById(ResUtils.id(this, "wd_iv_pass_find_close"));
        mEtPassFindName = (EditText) mViewPassFind.findViewById(ResUtils.id(this, "wd_et_pass_find_username"));
        mEtPassFindPhone = (EditText) mViewPassFind.findViewById(ResUtils.id(this, "wd_et_pass_find_phone"));
        mEtPassFindValidate = (EditText) mViewPassFind.findViewById(ResUtils.id(this, "wd_et_pass_find_validate"));
        mIvPassFindValidate = (ImageView) mViewPassFind.findViewById(ResUtils.id(this, "wd_iv_pass_find_validate"));
        mIvPassFindRefresh = (ImageView) mViewPassFind
                .findViewById(ResUtils.id(this, "wd_iv_pass_find_validate_refresh"));
        mBtnPassFind = (Button) mViewPassFind.findViewById(ResUtils.id(this, "wd_btn_pass_find"));

        // Draws a fresh image code; sendCode later compares the typed code with CodeUtils' current
        // code, so every redraw replaces the expected answer.
        mIvPassFindValidate.setImageBitmap(CodeUtils.getInstance().createBitmap(this));
        mEtPassFindName.setText(username);
        // Moves the cursor to the end of the prefilled user name.
        CharSequence text = mEtPassFindName.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }

        mIvPassFindRefresh.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Redraws the image code, which also changes the code sendCode expects.
                mIvPassFindValidate.setImageBitmap(CodeUtils.getInstance().createBitmap(WdFindPassActivity.this));
            }
        });

        mIvPassFindBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back and close on the request panel both leave for WdAccountActivity instead of
                // popping the history, since this panel is the bottom entry.
                Intent intent = new Intent(WdFindPassActivity.this, WdAccountActivity.class);
                startActivity(intent);
                finish();
            }
        });

        mIvPassFindClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WdFindPassActivity.this, WdAccountActivity.class);
                startActivity(intent);
                finish();
            }
        });
        mBtnPassFind.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                sendCode();
            }
        });

    }

    private void initModifyView() {
        mViewPassModify = findViewById(ResUtils.id(this, "wd_account_pass_modify"));
        mIvPassModifyBack = (ImageView) mViewPassModify.findViewById(ResUtils.id(this, "wd_iv_pass_modify_back"));
        mIvPassModifyClose = (ImageView) mViewPassModify.findViewById(ResUtils.id(this, "wd_iv_pass_modify_close"));
        mTvPassModifyPhone = (TextView) mViewPassModify.findViewById(ResUtils.id(this, "wd_tv_pass_modify_phone"));
        mEtPassModifyValidate = (EditText) mViewPassModify.findViewById(ResUtils.id(this, "wd_et_pass_modify_validate"));
        mEtPassModifyName = (EditText) mViewPassModify.findViewById(ResUtils.id(this, "wd_et_pass_modify_username"));
        mBtnPassModifyValidate = (Button) mViewPassModify.findViewById(ResUtils.id(this, "wd_btn_pass_modify_validate"));
        mCbPassModifyShow = (CheckBox) mViewPassModify.findViewById(ResUtils.id(this, "wd_cb_pass_modify_show"));
        mBtnPassModify = (Button) mViewPassModify.findViewById(ResUtils.id(this, "wd_btn_pass_modify"));
        // Counts down sixty seconds with one tick per second.
        timeCount = new TimeCount(60000, 1000);

        mIvPassModifyBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returns to the panel under the reset panel on the stack, normally the request
                // panel.
                showPrevView();
            }
        });
        mIvPassModifyClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Close on the reset panel only finishes this activity, without opening
                // WdAccountActivity.
                finish();
            }
        });
        mBtnPassModifyValidate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Asks for another SMS code with the saved user name and phone; the countdown only
                // begins if the server accepts.
                againSendCode();
            }
        });
        mBtnPassModify.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                checkCode();
            }
        });

        mCbPassModifyShow.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @TargetApi(Build.VERSION_CODES.CUPCAKE)
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggles between visible and masked password input; only the variation flag
                // differs between the two branches.
                if (mCbPassModifyShow.isChecked()) {
                    //显示密码
                    mEtPassModifyName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    //隐藏密码
                    mEtPassModifyName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                }
                // 光标始终在最后面
                CharSequence text = mEtPassModifyName.getText();
                // Puts the cursor back at the end of the password after the input type changes.
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
            }
        });
    }

    private void initNotView() {
        mViewPassNot = findViewById(ResUtils.id(this, "wd_account_pass_not"));
        mIvPassNotBack = (ImageView) mViewPassNot.findViewById(ResUtils.id(this, "wd_iv_pass_not_back"));
        mIvPassNotClose = (ImageView) mViewPassNot.findViewById(ResUtils.id(this, "wd_iv_pass_not_close"));
        mTvPassNotName = (TextView) mViewPassNot.findViewById(ResUtils.id(this, "wd_tv_find_not_username"));
        // Seeds the name label; showView refreshes it each time this panel is shown, so later
        // edits to the user name appear.
        mTvPassNotName.setText(mEtPassFindName.getText().toString());

        mIvPassNotBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showPrevView();
            }
        });
        mIvPassNotClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WdFindPassActivity.this, WdAccountActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    protected void initData() {
        // Created after initView, so the navigation below has views to work on.
        mHistoryStack = new Stack<Integer>();
        showNextView(SHOW_VIEW_FIND);
    }

    private void showPrevView() {
        // Requires at least two entries, so the last remaining entry, the request panel, stays and
        // back on it does nothing here. Example: stack [0, 1] pops to [0] and shows panel 0.
        if (mHistoryStack != null && mHistoryStack.size() > 1) {
            mHistoryStack.pop();
            showView(mHistoryStack.lastElement());
        }
    }

    private void showNextView(int index) {
        if (mHistoryStack != null) {
            // Pushing without removing duplicates means the same panel can appear more than once,
            // and showPrevView then needs a pop for each copy.
            mHistoryStack.push(index);
        }

        showView(index);
    }

    private void showView(int index) {
        // Hides all three panels first so exactly one is visible after the switch.
        mViewPassFind.setVisibility(View.GONE);
        mViewPassModify.setVisibility(View.GONE);
        mViewPassNot.setVisibility(View.GONE);

        switch (index) {
            case SHOW_VIEW_FIND:
                mViewPassFind.setVisibility(View.VISIBLE);
                break;
            case SHOW_VIEW_MODIFY:
                // Shows the phone saved by sendCode on the reset panel.
                mTvPassModifyPhone.setText(phone);
                mViewPassModify.setVisibility(View.VISIBLE);
                break;
            case SHOW_VIEW_NOT:
                mTvPassNotName.setText(mEtPassFindName.getText().toString());
                mViewPassNot.setVisibility(View.VISIBLE);
                break;

            default:
                mViewPassFind.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void sendCode() {

        String username = mEtPassFindName.getText().toString();
        // Stored in the field before any check, so a rejected phone still replaces the value used
        // later.
        phone = mEtPassFindPhone.getText().toString();
        String validate = mEtPassFindValidate.getText().toString();

        // Checks run in order and only the first failing field gets an error: empty user name,
        // empty phone, empty image code, phone format, then an image code that differs from
        // CodeUtils' current one, ignoring case.
        if (TextUtils.isEmpty(username)) {
            mEtPassFindName.setError("请输入用户名");
        } else if (TextUtils.isEmpty(phone)) {
            mEtPassFindPhone.setError("请输入手机号码");
        } else if (TextUtils.isEmpty(validate)) {
            mEtPassFindValidate.setError("请输入验证码");
        } else if (!checkPhoneNumber(phone)) {
            mEtPassFindPhone.setError("请输入正确的手机号码");
        } else if (!validate.equalsIgnoreCase(CodeUtils.getInstance().getCode())) {
            mEtPassFindValidate.setError("请输入正确的验证码");
        } else {
            showProgressDialog("验证中。。。");
            // Timestamp in milliseconds, sent as the time field and folded into the signature.
            String time = String.valueOf(System.currentTimeMillis());
            String key1 = String.format("SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX", PreferencesUtils.getAppId());
            String key2 = PreferencesUtils.getDeviceId();
            // Signature input is the app-id key, then the time, then the device id, concatenated
            // in that order; its MD5 goes out as the sign field.
            String sign = key1 + time + key2;

            RequestBody requestBody = new FormEncodingBuilder().add("apiversion", "3")
                    .add("appid", PreferencesUtils.getAppId()).add("device_id", PreferencesUtils.getDeviceId())
                    .add("do", "getpwd_mobile_code").add("os", "android").add("uname", username).add("phone", phone)
                    .add("time", time).add("sign", Md5Utils.getMD5String(sign)).build();
            ApiHttpClient.asyncPostRequest("https://www.sdkhost.example/api/mobile/sdk_passport.php", requestBody,
                    new ApiCallback<String>(new StringParser()) {

                        @Override
                        public void onSuccess(String response) {
                            closeProgressDialog();
                            L.d(response);
                            BaseInfo baseInfo = JSON.parseObject(response, BaseInfo.class);
                            // On ret 1 the session id is kept for checkCode and savePass, and the
                            // reset panel is pushed.
                            if (baseInfo.getRet() == 1) {
                                PreferencesUtils.setSessionId(baseInfo.getSessionid());
                                showNextView(SHOW_VIEW_MODIFY);
                            } else if (baseInfo.getRet() == -100 && baseInfo.getError() == -13) {
                                showToasts(baseInfo.getMsg());
                            } else {
                                // Any other result shows the message and pushes the refused panel,
                                // from which back returns to the request panel.
                                showToasts(baseInfo.getMsg());
                                showNextView(SHOW_VIEW_NOT);
                            }
                        }

                        @Override
                        public void onFailure(IOException e) {
                            // Network failure closes the dialog and keeps the entered data on
                            // screen.
                            closeProgressDialog();
                            showToasts("请检查网络设置");
                        }
                    });
        }

    }

    /**
     * Repeats the request-code call from sendCode without field checks or a progress dialog, using
     * the phone stored by sendCode.
     */
    private void againSendCode() {
        String time = String.valueOf(System.currentTimeMillis());
        String key1 = String.format("SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX", PreferencesUtils.getAppId());
        String key2 = PreferencesUtils.getDeviceId();
        String sign = key1 + time + key2;
        String username = mEtPassFindName.getText().toString();
        RequestBody requestBody = new FormEncodingBuilder().add("apiversion", "3")
                .add("appid", PreferencesUtils.getAppId()).add("device_id", PreferencesUtils.getDeviceId())
                .add("do", "getpwd_mobile_code").add("os", "android").add("uname", username).add("phone", phone)
                .add("time", time).add("sign", Md5Utils.getMD5String(sign)).build();
        ApiHttpClient.asyncPostRequest("https://www.sdkhost.example/api/mobile/sdk_passport.php", requestBody,
                new ApiCallback<String>(new StringParser()) {

                    @Override
                    public void onSuccess(String response) {
                        L.d(response);
                        BaseInfo baseInfo = JSON.parseObject(response, BaseInfo.class);
                        if (baseInfo.getRet() == 1) {
                            PreferencesUtils.setSessionId(baseInfo.getSessionid());
                            // On success the new session id replaces the old one and the cooldown
                            // starts, so the button stays locked for sixty seconds.
                            timeCount.start();
                        } else  if (baseInfo.getRet() == -100 && baseInfo.getError() == -13) {
                            // The same ret and error pair as in sendCode, here answered with a
                            // fixed message rather than the server text.
                            showToasts("获取验证码超过限制次数");
                        } else {
                            showToasts(baseInfo.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        showToasts("请检查网络设置");
                    }
                });
    }

    private void checkCode() {
        // The dialog is shown before validation, so each early return must close it.
        showProgressDialog("保存中...");
        String validate = mEtPassModifyValidate.getText().toString();
        String password = mEtPassModifyName.getText().toString();
        if (TextUtils.isEmpty(validate)) {
            mEtPassModifyValidate.setError("请输入验证码");
            closeProgressDialog();
            return;
        }
        // The new password is checked with checkUsername; its error text asks for six to eighteen
        // letters or digits.
        if (!checkUsername(password)) {
            mEtPassModifyName.setError("请输入6~18位数字或者字符，不包含特殊符号");
            closeProgressDialog();
            return;
        }
        String time = String.valueOf(System.currentTimeMillis());
        String key1 = String.format("SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX", PreferencesUtils.getAppId());
        String key2 = PreferencesUtils.getDeviceId();
        String sign = key1 + time + key2;

        // Sends the SMS code with the user name from the request panel and the session id stored
        // by sendCode or againSendCode.
        RequestBody requestBody = new FormEncodingBuilder().add("apiversion", "3")
                .add("appid", PreferencesUtils.getAppId()).add("device_id", PreferencesUtils.getDeviceId())
                .add("do", "getpwd_mobile_check").add("os", "android").add("uname", mEtPassFindName.getText().toString())
                .add("code", validate).add("phpsessid", PreferencesUtils.getSessionId()).add("time", time)
                .add("sign", Md5Utils.getMD5String(sign)).build();
        ApiHttpClient.asyncPostRequest("https://www.sdkhost.example/api/mobile/sdk_passport.php", requestBody,
                new ApiCallback<String>(new StringParser()) {

                    @Override
                    public void onSuccess(String response) {
                        L.d(response);
                        BaseInfo baseInfo = JSON.parseObject(response, BaseInfo.class);
                        if (baseInfo.getRet() == 1) {
                            // The returned session id must be stored before savePass, which reads
                            // it for the reset call.
                            PreferencesUtils.setSessionId(baseInfo.getSessionid());
                            // The progress dialog stays open here; savePass closes it in both of
                            // its callbacks.
                            savePass();
                        } else {
                            // On rejection the dialog closes and the user stays on the reset panel
                            // to correct the code.
                            closeProgressDialog();
                            showToasts(baseInfo.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        closeProgressDialog();
                        showToasts("请检查网络设置");
                    }
                });
    }

    private void savePass() {
        // Both values are final so the callback can cache them after a successful reset.
        final String password = mEtPassModifyName.getText().toString();
        final String username = mEtPassFindName.getText().toString();
        String time = String.valueOf(System.currentTimeMillis());
        String key1 = String.format("SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX", PreferencesUtils.getAppId());
        String key2 = PreferencesUtils.getDeviceId();
        String sign = key1 + time + key2;

        RequestBody requestBody = new FormEncodingBuilder().add("apiversion", "3")
                .add("appid", PreferencesUtils.getAppId()).add("device_id", PreferencesUtils.getDeviceId())
                .add("do", "getpwd_mobile_reset").add("os", "android").add("uname", username)
                .add("newpwd", password).add("phpsessid", PreferencesUtils.getSessionId())
                .add("time", time).add("sign", Md5Utils.getMD5String(sign)).build();
        ApiHttpClient.asyncPostRequest("https://www.sdkhost.example/api/mobile/sdk_passport.php", requestBody,
                new ApiCallback<String>(new StringParser()) {

                    @Override
                    public void onSuccess(String response) {
                        // Closes the dialog that checkCode opened.
                        closeProgressDialog();
                        L.d(response);
                        BaseInfo baseInfo = JSON.parseObject(response, BaseInfo.class);
                        if (baseInfo.getRet() == 1) {
                            PreferencesUtils.setSessionId(baseInfo.getSessionid());
                            // On success WdAccountActivity is opened, the user name and new
                            // password are put in WdCache, and this activity finishes.
                            startActivity(new Intent(WdFindPassActivity.this, WdAccountActivity.class));
                            showToasts("成功找回密码，请重新登录");
                            WdCache.get(WdFindPassActivity.this).put("username", username);
                            WdCache.get(WdFindPassActivity.this).put("password", password);
                            finish();
                        } else {
                            // On failure only the message is shown; the reset panel stays open for
                            // another try.
                            showToasts(baseInfo.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        closeProgressDialog();
                        showToasts("请检查网络设置");
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        // While more than one panel is on the stack, back steps through panels instead of leaving;
        // on the bottom panel the base handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && mHistoryStack != null && mHistoryStack.size() > 1) {
            showPrevView();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press outside the window, beyond the touch slop, is consumed, so the base Activity
        // handling of it is skipped.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {
            return true;
        }

        return super.onTouchEvent(event);
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // Slop widens the window bounds so presses just past the edge still count as inside.
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        // Coordinates are relative to the window, so negative values or values past the decor
        // view's size, plus slop, are outside. Example: with slop 16 and width 600, x 620 is
        // outside and x 610 is not.
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so ticks stop touching the button after the activity is gone.
        timeCount.cancel();
        super.onDestroy();
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        /**
         * Thin wrapper around CountDownTimer whose callbacks drive the resend button.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Unlocks the resend button once the countdown ends.
            mBtnPassModifyValidate.setText("重新发送验证码");
            mBtnPassModifyValidate.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Locks the button on every tick and shows whole seconds left, truncated by integer
            // division. Example: 59500 ms remaining shows 59.
            mBtnPassModifyValidate.setClickable(false);
            mBtnPassModifyValidate.setText("剩余" + millisUntilFinished / 1000 + "秒");
        }
    }
}
