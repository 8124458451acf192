/*
 * Base activity for SDK screens. onCreate removes the window title, which must happen before any
 * content view is set, so subclasses call super.onCreate before setContentView. One progress
 * dialog is created lazily and reused by the show and close calls, and onDestroy dismisses it. Two
 * regex checks validate phone numbers and account names for subclasses.
 */
package com.zalbenia.gamesdk.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

/**
 * SDK界面的基类：提示、进度框、输入校验
 */
public class WdBaseActivity extends Activity {

	/**
	 * Created on the first showProgressDialog call and kept for the activity's life, so later
	 * calls only change its message.
	 */
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * 显示提示
	 */
	public void showToasts(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示进度框
	 */
	public void showProgressDialog(String msg) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		mProgressDialog.setMessage(msg);
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * 关闭进度框
	 */
	public void closeProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 校验手机号码：1开头的11位数字
	 */
	public boolean checkPhoneNumber(String phone) {
		// Needs exactly 11 digits: a 1, then a second digit from 3 to 9, then nine more;
		// 13800138000 passes and 12800138000 fails.
		return !TextUtils.isEmpty(phone) && phone.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 校验用户名（及密码）：6~18位字母或数字
	 */
	public boolean checkUsername(String name) {
		// Needs 6 to 18 ASCII letters or digits, so "abc12" (5 characters) fails.
		return !TextUtils.isEmpty(name) && name.matches("^[A-Za-z0-9]{6,18}$");
	}

	@Override
	protected void onDestroy() {
		// Dismisses while the window still exists, so the dialog is not left on a destroyed
		// activity.
		closeProgressDialog();
		super.onDestroy();
	}
}
