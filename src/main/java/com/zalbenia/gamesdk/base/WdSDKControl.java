/*
 * Holds the SDK's shared state in static fields and a lazily created singleton, and turns each
 * game-facing call into either an Activity launch or a signed form POST. initialize saves the app
 * id, key and screen type, reads the device id and requests the login history; the reply to that
 * request in turn fetches game info into WdCache. login, payment and binding store their listener
 * and open the account, payment or binding screen, while logout and oauthLogin post to the
 * passport endpoint and answer through the stored listeners, reached via getInstance(). Their
 * success paths write or clear userInfo and the saved session, name, binding and auto-login
 * preferences, which isLogined, switchAccount and the float button then read.
 */
package com.zalbenia.gamesdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;
import com.zalbenia.gamesdk.api.ApiCallback;
import com.zalbenia.gamesdk.api.ApiHttpClient;
import com.zalbenia.gamesdk.api.StringParser;
import com.zalbenia.gamesdk.bean.AppInfo;
import com.zalbenia.gamesdk.bean.BaseInfo;
import com.zalbenia.gamesdk.bean.DeviceInfo;
import com.zalbenia.gamesdk.bean.GameInfo;
import com.zalbenia.gamesdk.bean.LoginInfo;
import com.zalbenia.gamesdk.bean.OAuthInfo;
import com.zalbenia.gamesdk.bean.PayInfo;
import com.zalbenia.gamesdk.bean.UserInfo;
import com.zalbenia.gamesdk.exception.WdException;
import com.zalbenia.gamesdk.listener.WdBindingListener;
import com.zalbenia.gamesdk.listener.WdExitListener;
import com.zalbenia.gamesdk.listener.WdLoginListener;
import com.zalbenia.gamesdk.listener.WdLogoutListener;
import com.zalbenia.gamesdk.listener.WdPayListener;
import com.zalbenia.gamesdk.listener.WdSwitchListener;
import com.zalbenia.gamesdk.ui.WdAccountActivity;
import com.zalbenia.gamesdk.ui.WdBindingActivity;
import com.zalbenia.gamesdk.ui.WdPaymentActivity;
import com.zalbenia.gamesdk.utils.AnalyticsUtils;
import com.zalbenia.gamesdk.utils.L;
import com.zalbenia.gamesdk.utils.Md5Utils;
import com.zalbenia.gamesdk.utils.PreferencesUtils;
import com.zalbenia.gamesdk.widget.WdExitDialog;

import java.io.IOException;
import java.util.List;

/**
 * SDK核心类
 */
public class WdSDKControl {
    /**
     * Application context rather than the Activity itself, set by initialize; oauthLogin's network
     * callback uses it to reach WdCache.
     */
    public static Context mContext;
    /**
     * Filled on the first getInstance call; the async callbacks read their listener through it, so
     * they see whatever listener the latest entry call stored.
     */
    public static WdSDKControl mZalbeNiaService;
    /**
     * Set only by createFloatButton; show, close and destroy do nothing while it is still null.
     */
    public static WdFloatCenter wdFloatCenter;
    /**
     * Each listener field is replaced by its matching entry call and read again when the reply
     * arrives, so a second call before the first reply redirects the first call's result to the
     * newer listener.
     */
    public WdLoginListener wdLoginListener;
    public WdPayListener wdPayListener;
    public WdLogoutListener wdLogoutListener;
    public WdExitListener wdExitListener;
    public WdSwitchListener wdSwitchListener;
    public WdBindingListener wdBindingListener;


    /**
     * A non-null value is what isLogined treats as logged in; oauthLogin sets it when ret is 1,
     * and a successful logout or the exit button sets it back to null.
     */
    public static UserInfo userInfo;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static WdSDKControl getInstance() {
        if (mZalbeNiaService == null) {
            mZalbeNiaService = new WdSDKControl();
        }
        return mZalbeNiaService;
    }

    /**
     * SDK 初始化
     *
     * @param activity   上下文
     * @param app_id     应用id
     * @param app_key    app的秘钥
     * @param screenType 0:竖屏、1:横屏、2:自动
     */
    public void initialize(Activity activity, String app_id, String app_key, int screenType) {
        // 上下文
        this.mContext = activity.getApplicationContext();
        // app id
        AppInfo.appId = app_id;
        // app key
        AppInfo.appKey = app_key;
        // 横竖屏
        AppInfo.screenType = screenType;
        // The app id is persisted as well because every signed request below reads it back from
        // PreferencesUtils, not from AppInfo.
        PreferencesUtils.setAppId(app_id);
        PreferencesUtils.setAppKey(app_key);
        // 获取设备号
        DeviceInfo.setDeviceId(activity);
        // 登录接口
        getNetWorkLoginInfo(activity);
    }


    /**
     * Stores the listener, refetches game info when the cached copy is missing or its ret is not
     * 1, and then opens the account screen with the saved auto-login flag; the login result
     * arrives later through wdLoginListener.
     */
    public void login(Activity activity, WdLoginListener loginListener) {
        // The exception is caught right here and only printed, so a null listener does not stop
        // the call and is still stored; binding, exit, payment, logout and switchAccount use the
        // same pattern.
        try {
            if (loginListener == null) {
                throw new WdException("登录listener为null");
            }
        } catch (WdException e) {
            e.printStackTrace();
        }
        this.wdLoginListener = loginListener;

        GameInfo gameInfo = (GameInfo) WdCache.get(activity).getWdObject(
                "game_info");
        // A cached GameInfo whose ret is not 1 counts as no cache, which matters because
        // getGameInfo stores the object on failed replies too.
        if (gameInfo == null || gameInfo.getRet() != 1) {
            // The fetch is asynchronous, so the account screen opens before the game info arrives.
            getGameInfo(activity);
        }

        // 跳入登陆页开始登陆
        startAccountEntrance(activity, PreferencesUtils.isAutoLogin());
    }

    /**
     * Reports LOGOUT_NOT_LOGIN straight away when no user is held; otherwise it posts an unlogin
     * request and reports success, failure or a network error from the reply.
     */
    public void logout(Activity activity, WdLogoutListener logoutListener) {
        try {
            if (logoutListener == null) {
                throw new WdException("注销监听为null");
            }
        } catch (WdException e) {
            e.printStackTrace();
        }
        this.wdLogoutListener = logoutListener;

        if (!isLogined()) {
            getInstance().wdLogoutListener.onCallBack(WdResultCode.LOGOUT_NOT_LOGIN, "没有登录");
            return;
        }

        // The sign is the MD5 of the fixed prefix, the app id and the fixed suffix, followed by
        // this millisecond time and the device id; for time T and device D the hashed text ends in
        // T then D, and the same T is sent as the time field, so both must come from this one
        // value.
        String timeString = String.valueOf(System.currentTimeMillis());
        String appidtime = (String.format("%s%s%s",
                "SIGN_PREFIX_PLACEHOLDER#",
                PreferencesUtils.getAppId(), "#SIGN_SUFFIX_PLACEHOLDER"));
        String appidtimeuuid = appidtime + timeString + PreferencesUtils.getDeviceId();
        RequestBody body = new FormEncodingBuilder()
                .add("apiversion", "3")
                .add("appid", PreferencesUtils.getAppId())
                .add("device_id", PreferencesUtils.getDeviceId())
                .add("do", "unlogin")
                .add("os", "android")
                .add("time", timeString)
                .add("sign", Md5Utils.getMD5String(appidtimeuuid))
                .build();
        ApiHttpClient.asyncPostRequest("https://www.sdk-host.example/api/mobile/sdk_passport.php", body,
                new ApiCallback<String>(new StringParser()) {
                    @Override
                    public void onSuccess(String response) throws Exception {
                        L.d(response);
                        BaseInfo baseInfo = JSON.parseObject(response, BaseInfo.class);
                        // Only ret 1 clears local state; any other ret reports LOGOUT_FAIL with
                        // the server message and leaves the user logged in.
                        if (baseInfo.getRet() == 1) {
                            // userInfo is cleared first so isLogined turns false; the auto-login
                            // flag is reset so the next login opens the account screen without
                            // auto-login.
                            userInfo = null;
                            PreferencesUtils.setSessionId("");
                            PreferencesUtils.setUserName("");
                            PreferencesUtils.setBinding(false);
                            PreferencesUtils.setAutoLogin(false);
                            WdGameSDK.getInstance().hideGameBar();
                            WdGameSDK.getInstance().destroyGameBar();
                            getInstance().wdLogoutListener.onCallBack(WdResultCode.LOGOUT_SUCCESS, baseInfo.getMsg());
                        } else {
                            getInstance().wdLogoutListener.onCallBack(WdResultCode.LOGOUT_FAIL, baseInfo.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        // A transport failure leaves all stored state as it was.
                        getInstance().wdLogoutListener.onCallBack(WdResultCode.LOGOUT_NETWORK_ERROR, "网络出错");
                    }
                });

    }


    /**
     * Stores the listener and opens the binding screen with source as the "source" extra; no
     * result is reported from this method itself.
     */
    public void binding(Activity activity, int source, WdBindingListener bindingListener) {
        try {
            if (bindingListener == null) {
                throw new WdException("绑定监听为null");
            }
        } catch (WdException e) {
            e.printStackTrace();
        }
        this.wdBindingListener = bindingListener;
        // 显示绑定页面
        startBindingEntrance(activity, source);
    }

    /**
     * Shows the exit dialog and records a view event; the close icon and the cancel button both
     * report EXIT_CANCEL without touching state, and only the exit button clears the session.
     */
    public void exit(final Activity activity, WdExitListener exitListener) {
        try {
            if (exitListener == null) {
                throw new WdException("退出监听为null");
            }
        } catch (WdException e) {
            e.printStackTrace();
        }
        this.wdExitListener = exitListener;

        final WdExitDialog exitDialog = new WdExitDialog(activity);
        exitDialog.show();
        AnalyticsUtils.addData(activity, "view_exit_game", 1, -1, -1, "");
        exitDialog.setIvCloseClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                getInstance().wdExitListener.onCallBack(WdResultCode.EXIT_CANCEL, "退出取消");
            }
        });

        exitDialog.setBtnExitClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same local clearing as a successful logout, but no unlogin request is sent, and
                // the game bar is destroyed without hiding it first.
                PreferencesUtils.setSessionId("");
                PreferencesUtils.setUserName("");
                PreferencesUtils.setBinding(false);
                PreferencesUtils.setAutoLogin(false);
                WdGameSDK.getInstance().destroyGameBar();
                userInfo = null;
                exitDialog.dismiss();
                AnalyticsUtils.addData(activity, "btn_exit_exit_game", 1, -1, -1, "");
                getInstance().wdExitListener.onCallBack(WdResultCode.EXIT_SUCCESS, "退出成功");
            }
        });

        exitDialog.setBtnCancelClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                getInstance().wdExitListener.onCallBack(WdResultCode.EXIT_CANCEL, "退出取消");
            }
        });

    }

    /**
     * userInfo is static, so reading it through the instance gives the same value as a plain
     * static read.
     */
    public boolean isLogined() {
        return getInstance().userInfo != null;
    }

    /**
     * Exchanges a third-party access token and openid for an SDK session; type picks both the do
     * action and the analytics event names, and the reply goes to wdLoginListener.
     */
    public void oauthLogin(final Activity activity, String access_token,
                           String openid, String unionid, final OAuthInfo type) {

        String timeString = String.valueOf(System.currentTimeMillis());
        String appidtime = (String.format("%s%s%s",
                "SIGN_PREFIX_PLACEHOLDER#",
                PreferencesUtils.getAppId(), "#SIGN_SUFFIX_PLACEHOLDER"));
        String appidtimeuuid = appidtime + timeString + PreferencesUtils.getDeviceId();

        // Any type outside the three cases leaves action empty, so do is sent as an empty string.
        String action = "";
        switch (type) {
            case QQ:
                action += "qqlogin";
                break;
            case Sina:
                action += "sinalogin";
                break;
            case Meitu:
                action += "mtlogin";
                break;
        }

        RequestBody body = new FormEncodingBuilder()
                .add("apiversion", "3")
                .add("appid", PreferencesUtils.getAppId())
                .add("device_id", PreferencesUtils.getDeviceId())
                .add("do", action)
                .add("os", "android")
                .add("access_token", access_token)
                .add("openid", openid)
                .add("time", timeString)
                .add("sign", Md5Utils.getMD5String(appidtimeuuid))
                .build();
        ApiHttpClient.asyncPostRequest("https://www.sdk-host.example/api/mobile/sdk_passport.php", body,
                new ApiCallback<String>(new StringParser()) {
                    @Override
                    public void onSuccess(String response) {
                        L.d(response);
                        UserInfo userInfo = JSON.parseObject(response, UserInfo.class);
                        // Success depends on ret alone; on any other ret the parsed object, with
                        // its server message, goes to LOGIN_FAIL.
                        if (userInfo.getRet() == 1) {
                            // The local userInfo shadows the static field, so the field is written
                            // through getInstance().
                            getInstance().userInfo = userInfo;
                            WdCache.get(mContext).put("uid", userInfo.getUid());
                            WdCache.get(mContext).put("username", userInfo.getUname());
                            PreferencesUtils.setUserName(userInfo.getUname());
                            // A bindPhone of 1 stores true; every other value stores false.
                            PreferencesUtils.setBinding(userInfo.getBindPhone() == 1 ? true : false);
                            PreferencesUtils.setSessionId(userInfo.getSessionid());

                            // The listener is told before the account screen closes; finish goes
                            // through the static WdAccountActivity.mWdAccountActivity reference,
                            // so that screen must still be open with its reference set.
                            getInstance().wdLoginListener.onCallBack(WdResultCode.LOGIN_SUCCESS, userInfo);
                            WdAccountActivity.mWdAccountActivity.finish();

                            // The fourth analytics argument is 0 on success here and 1 in the
                            // failure and network-error branches, with the event name chosen by
                            // type.
                            switch (type) {
                                case QQ:
                                    AnalyticsUtils.addData(activity, "qq_login_result", 1, 0, -1, "");
                                    break;
                                case Sina:
                                    AnalyticsUtils.addData(activity, "wb_login_result", 1, 0, -1, "");
                                    break;
                                case Meitu:
                                    AnalyticsUtils.addData(activity, "mt_login_result", 1, 0, -1, "");
                                    break;
                            }

                        } else {
                            getInstance().wdLoginListener.onCallBack(WdResultCode.LOGIN_FAIL, userInfo);

                            switch (type) {
                                case QQ:
                                    AnalyticsUtils.addData(activity, "qq_login_result", 1, 1, -1, "");
                                    break;
                                case Sina:
                                    AnalyticsUtils.addData(activity, "wb_login_result", 1, 1, -1, "");
                                    break;
                                case Meitu:
                                    AnalyticsUtils.addData(activity, "mt_login_result", 1, 1, -1, "");
                                    break;
                            }

                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        // A network failure passes null instead of a UserInfo, so login listeners
                        // must accept a null second argument.
                        getInstance().wdLoginListener.onCallBack(WdResultCode.LOGIN_NETWORK_ERROR, null);

                        switch (type) {
                            case QQ:
                                AnalyticsUtils.addData(activity, "qq_login_result", 1, 1, -1, "");
                                break;
                            case Sina:
                                AnalyticsUtils.addData(activity, "wb_login_result", 1, 1, -1, "");
                                break;
                            case Meitu:
                                AnalyticsUtils.addData(activity, "mt_login_result", 1, 1, -1, "");
                                break;
                        }

                    }
                });

    }

    /**
     * 这是支付接口
     *
     * @param activity
     * @param payInfo
     * @param payListener
     */
    public void payment(Activity activity, PayInfo payInfo, WdPayListener payListener) {
        try {
            if (payListener == null) {
                throw new WdException("支付监听为null");
            }
        } catch (WdException e) {
            e.printStackTrace();
        }
        // The listener stays in this singleton field; startPayEntrance passes only payInfo to the
        // payment screen.
        this.wdPayListener = payListener;

        // 跳转支付界面
        startPayEntrance(activity, payInfo);
    }

    /**
     * SDK 入口
     *
     * @param activity      上下文
     * @param isAutoLogin   是否自动登陆
     */
    public static void startAccountEntrance(Activity activity,
                                            boolean isAutoLogin) {
        // isAutoLogin travels as a boolean extra under the key "isAutoLogin"; login feeds it the
        // saved preference, which logout and exit reset to false.
        Intent intent = new Intent(activity, WdAccountActivity.class);
        intent.putExtra("isAutoLogin", isAutoLogin);
        activity.startActivity(intent);
    }

    public static void startPayEntrance(Activity activity, PayInfo payInfo) {
        Intent intent = new Intent(activity, WdPaymentActivity.class);
        // putExtra accepts payInfo only as a Serializable or Parcelable value, so PayInfo has to
        // stay one of these.
        intent.putExtra(WdPaymentActivity.WD_PAY_INFO, payInfo);
        activity.startActivity(intent);
    }

    public static void startBindingEntrance(Activity activity, int source) {
        Intent intent = new Intent(activity, WdBindingActivity.class);
        intent.putExtra("source", source);
        activity.startActivity(intent);
    }

    /**
     * 这里是创建悬浮按钮
     *
     * @param activity
     */
    public void createFloatButton(Activity activity) {
        // Replaces the field with what WdFloatCenter.getInstance returns for this activity; it
        // must run before show, close or destroy have any effect.
        wdFloatCenter = WdFloatCenter.getInstance(activity);
    }

    /**
     * 显示浮动按钮
     */
    public void showFloatButton() {
        // The button is shown only while WdGameSDK reports a login, so calling this before login
        // does nothing.
        if (WdGameSDK.getInstance().isLogined() && wdFloatCenter != null) {
            wdFloatCenter.showFloatingView();
        }
    }

    /**
     * 隐藏浮动按钮
     */
    public void closeFloatButton() {
        if (wdFloatCenter != null) {
            wdFloatCenter.hideFloatingView();
        }
    }

    /**
     * 销毁浮动按钮
     */
    public void destroyFloatButton() {
        if (wdFloatCenter != null) {
            wdFloatCenter.destroy();
        }
    }

    /**
     * 切换账号接口
     *
     * @param activity        activity
     * @param switchListener  监听
     */
    public void switchAccount(Activity activity, WdSwitchListener switchListener) {
        try {
            if (switchListener == null) {
                throw new WdException("切换监听为null");
            }
        } catch (WdException e) {
            e.printStackTrace();
        }
        this.wdSwitchListener = switchListener;

        // When no user is held, the call ends at once with SWITCH_FAIL and no login screen is
        // opened.
        if (!isLogined()) {
            getInstance().wdSwitchListener.onCallBack(WdResultCode.SWITCH_FAIL, null);// when have not login
            return;
        }

        // The current name is taken before login runs, so the result of the new login can be
        // compared with it.
        final String accountName = getInstance().userInfo.getUname();
        // Reuses login with a wrapping listener, which overwrites wdLoginListener; the game's own
        // login listener gets no callbacks until it is passed to login again.
        login(activity, new WdLoginListener() {

            @Override
            public void onCallBack(int code, UserInfo accountInfo) {
                // Signing in again under the same name counts as SWITCH_CANCEL and a different
                // name as SWITCH_SUCCESS; for example, if user a signs in as b, the result is
                // SWITCH_SUCCESS with b's info.
                if (code == WdResultCode.LOGIN_SUCCESS) {
                    if (accountName.equals(accountInfo.getUname())) {
                        getInstance().wdSwitchListener.onCallBack(WdResultCode.SWITCH_CANCEL, accountInfo);
                    } else {
                        getInstance().wdSwitchListener.onCallBack(WdResultCode.SWITCH_SUCCESS, accountInfo);
                    }
                } else {
                    // LOGIN_CANCEL keeps the old session and reports the still-stored userInfo;
                    // every other failure code, network errors included, gives SWITCH_FAIL with
                    // null.
                    if (code == WdResultCode.LOGIN_CANCEL) {
                        getInstance().wdSwitchListener.onCallBack(WdResultCode.SWITCH_CANCEL, getInstance().userInfo);
                    } else {
                        getInstance().wdSwitchListener.onCallBack(WdResultCode.SWITCH_FAIL, null);
                    }
                }
            }
        });

    }

    /**
     * Requests this device's login history with do=getuuid and caches it under login_history; a
     * failed request leaves any earlier cache in place.
     */
    public static void getNetWorkLoginInfo(final Activity activity) {
        String timeString = String.valueOf(System.currentTimeMillis());
        String appidtimeapiversion = (String.format("%s%s%s",
                "SIGN_PREFIX_PLACEHOLDER#",
                PreferencesUtils.getAppId(), "#SIGN_SUFFIX_PLACEHOLDER"));
        String appidtimeuuid = appidtimeapiversion + timeString + PreferencesUtils.getDeviceId();
        RequestBody body = new FormEncodingBuilder()
                .add("apiversion", "3")
                .add("appid", PreferencesUtils.getAppId())
                .add("device_id", PreferencesUtils.getDeviceId())
                .add("do", "getuuid")
                .add("os", "android")
                .add("time", timeString)
                .add("sign", Md5Utils.getMD5String(appidtimeuuid))
                .build();
        ApiHttpClient.asyncPostRequest("https://www.sdk-host.example/api/mobile/sdk_passport.php", body,
                new ApiCallback<String>(new StringParser()) {
                    // On any reply, game info is fetched before the body is examined, so it is
                    // requested even when ret is not 1.
                    @Override
                    public void onSuccess(String response) {
                        // 获取游戏信息
                        getGameInfo(activity);
                        L.d(response);
                        JSONObject jsonObject = JSON.parseObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // When ret is not 1 or data is missing, login_history keeps its previous
                        // value.
                        if (jsonObject.getInteger("ret") == 1 && jsonArray != null) {
                            // The array is parsed only to check that it holds at least one
                            // LoginInfo; the cache then stores the raw JSONArray rather than the
                            // parsed list, and an empty list stores an empty string.
                            List<LoginInfo> loginInfoList = JSON.parseArray(jsonArray.toString(), LoginInfo.class);
                            if (loginInfoList != null && loginInfoList.size() > 0) {
                                WdCache.get(activity).put("login_history", jsonArray);
                            } else {
                                WdCache.get(activity).put("login_history", "");
                            }
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                    }
                });
    }


    /**
     * Posts do=gameInfo to the pay host rather than the passport endpoint, and caches the parsed
     * GameInfo under game_info whatever its ret; login later checks that ret and refetches when it
     * is not 1.
     */
    public static void getGameInfo(final Activity activity) {
        String timeString = String.valueOf(System.currentTimeMillis());
        String appidtimeapiversion = (String.format("%s%s%s",
                "SIGN_PREFIX_PLACEHOLDER#",
                PreferencesUtils.getAppId(), "#SIGN_SUFFIX_PLACEHOLDER"));
        String appidtimeuuid = appidtimeapiversion + timeString + PreferencesUtils.getDeviceId();
        RequestBody body = new FormEncodingBuilder()
                .add("apiversion", "3")
                .add("appid", PreferencesUtils.getAppId())
                .add("device_id", PreferencesUtils.getDeviceId())
                .add("do", "gameInfo")
                .add("os", "android")
                .add("time", timeString)
                .add("sign", Md5Utils.getMD5String(appidtimeuuid))
                .build();
        ApiHttpClient.asyncPostRequest("https://pay.sdk-host.example/api/sdk_v2/index.php", body,
                new ApiCallback<String>(new StringParser()) {
                    @Override
                    public void onSuccess(String response) throws Exception {
                        L.d(response);
                        GameInfo gameInfo = JSON.parseObject(response, GameInfo.class);
                        if (gameInfo.getRet() == 1) {
                            WdCache.get(activity).put("game_info", gameInfo);
                        } else {
                            WdCache.get(activity).put("game_info", gameInfo);
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                    }
                });
    }

    /**
     * 上传游戏信息
     *
     * @param serverid 服务器id
     */
    public void uploadGameInfo(String serverid) {
        // Logs a loginlog entry with the server id and the saved user name, which reflects the
        // last successful login until logout or exit clears it; callers get no result, and
        // failures are dropped.
        String timeString = String.valueOf(System.currentTimeMillis());
        String appidtimeapiversion = (String.format("%s%s%s",
                "SIGN_PREFIX_PLACEHOLDER#",
                PreferencesUtils.getAppId(), "#SIGN_SUFFIX_PLACEHOLDER"));
        String appidtimeuuid = appidtimeapiversion + timeString + PreferencesUtils.getDeviceId();
        RequestBody body = new FormEncodingBuilder()
                .add("apiversion", "3")
                .add("appid", PreferencesUtils.getAppId())
                .add("device_id", PreferencesUtils.getDeviceId())
                .add("do", "loginlog")
                .add("os", "android")
                .add("time", timeString)
                .add("server_id", serverid)
                .add("uname", PreferencesUtils.getUserName())
                .add("sign", Md5Utils.getMD5String(appidtimeuuid))
                .build();
        ApiHttpClient.asyncPostRequest("https://www.sdk-host.example/api/mobile/sdk_passport.php", body,
                new ApiCallback<String>(new StringParser()) {
                    @Override
                    public void onSuccess(String response) throws Exception {
                        L.d(response);
                    }

                    @Override
                    public void onFailure(IOException e) {
                    }
                });

    }

}
