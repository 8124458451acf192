/*
 * Floating button drawn over the game in its own overlay window. The constructor builds the window
 * params and inflates the view with the menu collapsed. show adds the view to the WindowManager
 * only once and after that only sets it visible. Tapping the button toggles the menu. Each menu
 * item collapses the menu and starts FlowViewFunctionActivity with a TYPE extra of "personcenter"
 * or "gift". hide only sets the view gone, while destroy removes it from the window, and a later
 * show adds it again. isAdded stops a second addView and stops removeView when the view is not
 * attached.
 */
package com.zalbenia.gamesdk.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.zalbenia.gamesdk.ui.FlowViewFunctionActivity;
import com.zalbenia.gamesdk.utils.ResUtils;

/**
 * 游戏上方的悬浮按钮：点击展开菜单（个人中心、福利）
 */
public class FloatButtonView {

	private Context mContext;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mParams;
	private View mRootView;
	private View mFloatButton;
	private View mMenu;
	private View mBtnPersonCenter;
	private View mBtnGift;
	private boolean isAdded = false;

	public FloatButtonView(Context context) {
		mContext = context;
		// Uses the application context's WindowManager, so the button's window is not tied to one
		// activity window.
		mWindowManager = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);

		mParams = new WindowManager.LayoutParams();
		// From Android 8.0 an app overlay must use TYPE_APPLICATION_OVERLAY, and older versions
		// use TYPE_PHONE.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		}
		mParams.format = PixelFormat.RGBA_8888;
		// 不抢占游戏的按键焦点
		mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// With LEFT|TOP gravity, x and y are offsets from the top-left corner, so the button
		// starts at the left edge, 200 px down.
		mParams.gravity = Gravity.LEFT | Gravity.TOP;
		mParams.x = 0;
		mParams.y = 200;
		mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// Inflated with no parent because the window manager holds this view, not a view group.
		mRootView = LayoutInflater.from(context).inflate(
				ResUtils.layout(context, "wd_view_float_button"), null);
		mFloatButton = mRootView.findViewById(ResUtils.id(context, "wd_tv_float_button"));
		mMenu = mRootView.findViewById(ResUtils.id(context, "wd_ll_float_menu"));
		mBtnPersonCenter = mRootView.findViewById(ResUtils.id(context, "wd_btn_float_personcenter"));
		mBtnGift = mRootView.findViewById(ResUtils.id(context, "wd_btn_float_gift"));

		mMenu.setVisibility(View.GONE);
		mFloatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 展开/收起菜单
				mMenu.setVisibility(mMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		mBtnPersonCenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFunction("personcenter");
			}
		});
		mBtnGift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFunction("gift");
			}
		});
	}

	/**
	 * 打开个人中心(personcenter)或福利页(gift)
	 */
	private void openFunction(String type) {
		mMenu.setVisibility(View.GONE);
		Intent intent = new Intent(mContext, FlowViewFunctionActivity.class);
		// Needed because mContext may not be an activity, and starting an activity from a
		// non-activity context requires NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("TYPE", type);
		mContext.startActivity(intent);
	}

	/**
	 * 显示悬浮按钮
	 */
	public void show() {
		if (!isAdded) {
			mWindowManager.addView(mRootView, mParams);
			isAdded = true;
		}
		// Runs on every call, so show also undoes an earlier hide.
		mRootView.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏悬浮按钮
	 */
	public void hide() {
		// Before the first show there is nothing on screen to hide.
		if (isAdded) {
			mMenu.setVisibility(View.GONE);
			mRootView.setVisibility(View.GONE);
		}
	}

	/**
	 * 移除悬浮按钮
	 */
	public void destroy() {
		if (isAdded) {
			// isAdded is cleared so a later show adds the view again.
			mWindowManager.removeView(mRootView);
			isAdded = false;
		}
	}
}
