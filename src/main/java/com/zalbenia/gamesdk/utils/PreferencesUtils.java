/*
 * Stores the SDK's session id, app id and key, device id, phone, user id and name, phone-binding
 * flag and auto-login flag in one private SharedPreferences file named wd_game_sdk. Every accessor
 * reopens that file through getSharedPreferences, which takes its context from
 * WdSDKControl.mContext, so that field must be set before any getter or setter runs. Getters
 * return an empty string or false for keys never written.
 */
package com.zalbenia.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalbenia.gamesdk.base.WdSDKControl;

public class PreferencesUtils {

  private static final String KEY_SESSION_ID = "wd_session_id";
  private static final String KEY_APP_ID = "wd_app_id";
  private static final String KEY_APP_KEY = "wd_app_key";
  private static final String KEY_DEVICE_ID = "wd_device_id";
  private static final String KEY_PHONE_NUM = "wd_phone_num";
  private static final String KEY_AUTO_LOGIN = "wd_auto_login";
  private static final String KEY_BINDING_PHONE = "wd_is_binding";
  private static final String KEY_USER_ID = "wd_user_id";
  private static final String KEY_USER_NAME = "wd_user_name";

  private static final String PREFERENCES_NAME = "wd_game_sdk";

  /**
   * Context.MODE_PRIVATE limits the file to the app itself; the platform returns the same
   * SharedPreferences instance for the same name, so repeated calls here reuse one object.
   */
  private static SharedPreferences getSharedPreferences() {
    return WdSDKControl.mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
  }

  public static String getUserId() {
    return getSharedPreferences().getString(KEY_USER_ID, "");
  }

  /**
   * Each setter writes one key with commit(), which writes to disk synchronously on the calling
   * thread and returns a success flag that is dropped here, so a call on the main thread blocks it
   * for the write.
   */
  public static void setUserId(String userId) {
    PreferencesUtils.getSharedPreferences().edit().putString(KEY_USER_ID, userId).commit();
  }

  public static String getUserName() {
    return getSharedPreferences().getString(KEY_USER_NAME, "");
  }

  public static void setUserName(String userName) {
    PreferencesUtils.getSharedPreferences().edit().putString(KEY_USER_NAME, userName).commit();
  }

  /**
   * Reads the wd_is_binding key, which stays false until setBinding(true) has been committed.
   */
  public static boolean getBinding() {
    return getSharedPreferences().getBoolean(KEY_BINDING_PHONE, false);
  }

  public static void setBinding(boolean binding) {
    PreferencesUtils.getSharedPreferences().edit().putBoolean(KEY_BINDING_PHONE, binding).commit();
  }

  public static void setPhone(String phone) {
    PreferencesUtils.getSharedPreferences().edit().putString(KEY_PHONE_NUM, phone).commit();
  }

  public static String getPhone() {
    return getSharedPreferences().getString(KEY_PHONE_NUM, "");
  }

  public static String getSessionId() {
    return getSharedPreferences().getString(KEY_SESSION_ID, "");
  }

  public static void setSessionId(String sessionId) {
    PreferencesUtils.getSharedPreferences().edit().putString(KEY_SESSION_ID, sessionId).commit();
  }

  public static void setAppId(String appId) {
    PreferencesUtils.getSharedPreferences().edit().putString(KEY_APP_ID, appId).commit();
  }

  public static String getAppId() {
    return getSharedPreferences().getString(KEY_APP_ID, "");
  }

  public static void setAppKey(String appKey) {
    PreferencesUtils.getSharedPreferences().edit().putString(KEY_APP_KEY, appKey).commit();
  }

  public static String getAppKey() {
    return getSharedPreferences().getString(KEY_APP_KEY, "");
  }

  public static String getDeviceId() {
    return getSharedPreferences().getString(KEY_DEVICE_ID, "");
  }

  public static void setDeviceId(String deviceId) {
    PreferencesUtils.getSharedPreferences().edit().putString(KEY_DEVICE_ID, deviceId).commit();
  }

  public static void setAutoLogin(boolean isAutoLogin) {
    PreferencesUtils.getSharedPreferences().edit().putBoolean(KEY_AUTO_LOGIN, isAutoLogin).commit();
  }

  /**
   * Returns false until setAutoLogin(true) has been stored.
   */
  public static boolean isAutoLogin() {
    return getSharedPreferences().getBoolean(KEY_AUTO_LOGIN, false);
  }
}
