/*
 * Runs one payment session: it checks the cached game info, computes payCount from the requested
 * amount and the exchange rate, and attaches the fragment that matches the screen orientation.
 * Payment results come back through onNewIntent (a data URI) or onActivityResult (extras keyed by
 * request and result code). Each result is mapped to success, cancel or fail, passed with
 * orderInfo to wdPayListener, logged through AnalyticsUtils and shown as a toast. The shared
 * isBackShow flag decides whether leaving asks for confirmation. After a success, tipBinding may
 * offer phone binding and then closes the activity.
 */
package com.zalbenia.gamesdk.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.wangyin.wepay.TradeResultInfo;
import com.zalbenia.gamesdk.base.WdCache;
import com.zalbenia.gamesdk.base.WdGameSDK;
import com.zalbenia.gamesdk.base.WdResultCode;
import com.zalbenia.gamesdk.base.WdSDKControl;
import com.zalbenia.gamesdk.bean.AppInfo;
import com.zalbenia.gamesdk.bean.GameInfo;
import com.zalbenia.gamesdk.bean.OrderInfo;
import com.zalbenia.gamesdk.bean.PayInfo;
import com.zalbenia.gamesdk.listener.WdBindingListener;
import com.zalbenia.gamesdk.utils.AnalyticsUtils;
import com.zalbenia.gamesdk.utils.PreferencesUtils;
import com.zalbenia.gamesdk.utils.ResUtils;
import com.zalbenia.gamesdk.widget.WdBaseDialog;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class WdPaymentActivity extends WdBaseActivity {

	/**
	 * Intent extra key under which the caller must put the PayInfo that onCreate reads.
	 */
	public static String WD_PAY_INFO = "WD_PAY_INFO";


	private WdPaymentHFragment mPaymentH;
	private WdPaymentVFragment mPaymentV;

	private View mTitleBack;
	private PayInfo payInfo;
	/**
	 * Amount converted by the exchange rate; it is used only as the value string of the analytics
	 * events.
	 */
	private double payCount;
	/**
	 * When true, the back key and the title back button show a confirm dialog before finishing.
	 * Success and cancel set it false so the user leaves directly; failure sets it true.
	 */
	public boolean isBackShow = true;
	private OrderInfo orderInfo;
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The same AppInfo.screenType also chooses the fragment further down, so orientation and
		// layout always agree.
		setRequestedOrientation(AppInfo.screenType);

		setContentView(ResUtils.layout(this, "wd_activity_payment"));

		mTitleBack = findViewById(ResUtils.id(this, "wd_ll_title_left"));
		mTitleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same rule as onKeyDown, so the title button and the hardware back key behave
				// alike.
				if(isBackShow){
					final WdBaseDialog wdBaseDialog =  new WdBaseDialog(WdPaymentActivity.this);
					wdBaseDialog.setBtnConfirmClick(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							wdBaseDialog.dismiss();
							WdPaymentActivity.this.finish();
						}
					}).setBtnCancleClick(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							wdBaseDialog.dismiss();
						}
					}).show();
				}else{
					WdPaymentActivity.this.finish();
				}
			}
		});

		// The launching intent must carry a PayInfo under WD_PAY_INFO, because its amount is read
		// straight away.
		payInfo = (PayInfo) getIntent().getSerializableExtra(WD_PAY_INFO);
		int amount = payInfo.getAmount();

		GameInfo gameInfo = (GameInfo) WdCache.get(this).getWdObject("game_info");
		// Payment goes ahead only when cached game info exists and its ret is 1. Otherwise a
		// "recharge unavailable" toast is shown and the activity ends before any fragment is
		// attached.
		if(gameInfo == null || gameInfo.getRet() != 1){
			showToasts("抱歉，当前充值不可用！");
			finish();
			return;
		}

		// exchange_rate must be an integer string, or parseInt throws NumberFormatException.
		int rate = Integer.parseInt(gameInfo.getExchange_rate());

		// The cast applies to amount before the division, so the fraction is kept: amount 650 with
		// rate 100 gives 6.5, not 6.
		payCount = (double) amount/rate;

		// Both fragments are built, but only the one matching the orientation is placed in the
		// container.
		mPaymentH = WdPaymentHFragment.getInstance(payInfo);
		mPaymentV = WdPaymentVFragment.getInstance(payInfo);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		if (AppInfo.screenType == 1) {
			ft.replace(ResUtils.id(this, "wd_fl_pay_content"), mPaymentV);
		} else {
			ft.replace(ResUtils.id(this, "wd_fl_pay_content"), mPaymentH);
		}
		ft.commit();
		AnalyticsUtils.addData(this, "view_payment_center",1,-1,-1,"");

	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String data = intent.getDataString();

		String msg = "";
		String result = null;
		String response = null;
		if (!TextUtils.isEmpty(data)) {
			String[] resArray = data.split("&");
			if (resArray.length < 3)
				return;
			else {
				// Either order of the two fields works. A field that is not result= is taken as
				// the URL-decoded response, and its value is everything after the first '='.
				if (resArray[1].startsWith("result=")) {
					result = resArray[1].substring(resArray[1].indexOf("=") + 1, resArray[1].length());
				} else {
					response = URLDecoder.decode(resArray[1].substring(resArray[1].indexOf("=") + 1, resArray[1].length()));
				}
				if (resArray[2].startsWith("response=")) {
					response = URLDecoder.decode(resArray[2].substring(resArray[2].indexOf("=") + 1, resArray[2].length()));
				} else {
					result = resArray[2].substring(resArray[2].indexOf("=") + 1, resArray[2].length());
				}
				// Only cancel, error and complete are handled. Any other result reaches no
				// listener or analytics call, and the toast below gets an empty message.
				if ("cancel".equals(result)) {
					msg = "支付取消";
					isBackShow = false;
					WdSDKControl.getInstance().wdPayListener.onCallBack(WdResultCode.PAY_CANCEL,getOrderInfo());
					AnalyticsUtils.addData(this,"payment_tenpay_result",1,2,4, String.valueOf(payCount)
					);
				}else if ("error".equals(result)) {
					isBackShow = true;
					msg = "支付失败";
					WdSDKControl.getInstance().wdPayListener.onCallBack(WdResultCode.PAY_FAIL,getOrderInfo());
					AnalyticsUtils.addData(this,"payment_tenpay_result",1,1,4,String.valueOf(payCount));
				} else if ("complete".equals(result)) {
					try {
						// ret is compared as a string, so a numeric 0 and a string "0" both count
						// as success. A missing ret makes get throw JSONException, which is
						// handled as a failure.
						JSONObject json = new JSONObject(response);
						if ("0".equalsIgnoreCase(json.get("ret").toString())) {
							isBackShow = false;
							msg = "支付成功";
							WdSDKControl.getInstance().wdPayListener.onCallBack(WdResultCode.PAY_SUCCESS,getOrderInfo());
							AnalyticsUtils.addData(this,"payment_tenpay_result",1,0,4,String.valueOf(payCount));
							// tipBinding finishes the activity on every path, either at once or
							// after the binding dialog.
							tipBinding();
						} else if ("-1".equalsIgnoreCase(json.get("ret").toString())) {
							isBackShow = false;
							msg = "支付取消";
							WdSDKControl.getInstance().wdPayListener.onCallBack(WdResultCode.PAY_CANCEL,getOrderInfo());
							AnalyticsUtils.addData(this,"payment_tenpay_result",1,2,4,String.valueOf(payCount));
						} else {
							msg = "支付失败";
							isBackShow = true;
							WdSDKControl.getInstance().wdPayListener.onCallBack(WdResultCode.PAY_FAIL,getOrderInfo());
							AnalyticsUtils.addData(this,"payment_tenpay_result",1,1,4,String.valueOf(payCount));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						msg = "支付失败";
						isBackShow = true;
						WdSDKControl.getInstance().wdPayListener.onCallBack(WdResultCode.PAY_FAIL,getOrderInfo());
						AnalyticsUtils.addData(this,"payment_tenpay_result",1,1,4,String.valueOf(payCount));
					}
				}
				showToasts(msg);
			}
		}
	}
	
	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		
		// Returns before the super call, so results without data reach no handler.
		if (data == null) {
			return;
		}
		
		// Request 1 with result 0 carries a TradeResultInfo under "payResult". Status 0 means
		// cancel, 1 success and -1 fail; any other status does nothing. A missing object counts as
		// a failure, and missing extras do nothing.
		if(requestCode == 1 && resultCode == 0){
			if(data.getExtras() != null){
				
				TradeResultInfo tradeResultInfo = (TradeResultInfo) data
						.getExtras().getSerializable("payResult");
				if(tradeResultInfo != null){
					if(tradeResultInfo.resultStatus == 0) {
						// 支付取消
						isBackShow = false;
						showToasts("支付取消");
						WdSDKControl.getInstance().wdPayListener.onCallBack(WdResultCode.PAY_CANCEL,getOrderInfo());
						AnalyticsUtils.addData(this,"payment_jdpay_result",1,2,3, String.valueOf(payCount));
						
					} else if(1 == tradeResultInfo.resultStatus) {
						isBackShow = false;
						// 支付成功
						showToasts("支付成功");
						WdSDKControl.getInstance().wdPayListener.onCallBack(WdResultCode.PAY_SUCCESS,getOrderInfo());
						AnalyticsUtils.addData(this,"payment_jdpay_result",1,0,3, String.valueOf(payCount));
						tipBinding();

					} else if(-1 == tradeResultInfo.resultStatus) {
						isBackShow = true;
						// 支付失败
						showToasts("支付失败");
						WdSDKControl.getInstance().wdPayListener.onCallBack(WdResultCode.PAY_FAIL,getOrderInfo());
						AnalyticsUtils.addData(this,"payment_jdpay_result",1,1,3, String.valueOf(payCount));
						
					}
				}else{
					isBackShow = true;
					// 支付失败
					showToasts("支付失败");
					WdSDKControl.getInstance().wdPayListener.onCallBack(WdResultCode.PAY_FAIL,getOrderInfo());
					AnalyticsUtils.addData(this,"payment_jdpay_result",1,1,3, String.valueOf(payCount));
				}
			}
		}else if(resultCode == 4128) {
			// 微信钱包
			String result_code =data.getStringExtra("respCode");
			// Chosen by result code 4128 alone, whatever the request code. respCode "01" is
			// success, "00" cancel and "-1" fail, and any other or missing code does nothing. This
			// table is not the one in setPayResultInfo, where "00" means success.
			if (!TextUtils.isEmpty(result_code) && result_code.equals("01")) {
				isBackShow = false;
				showToasts("支付成功");
				WdSDKControl.getInstance().wdPayListener.onCallBack(WdResultCode.PAY_SUCCESS,getOrderInfo());
				AnalyticsUtils.addData(this,"payment_wxpay_result",1,0,2, String.valueOf(payCount));
				tipBinding();
			}

			if(!TextUtils.isEmpty(result_code) && result_code.equals("00")){
				isBackShow = false;
				showToasts("支付取消");
				WdSDKControl.getInstance().wdPayListener.onCallBack(WdResultCode.PAY_CANCEL,getOrderInfo());
				AnalyticsUtils.addData(this,"payment_wxpay_result",1,2,2, String.valueOf(payCount));
			}
			if(!TextUtils.isEmpty(result_code) && result_code.equals("-1")){
				isBackShow = true;
				showToasts("支付失败");
				WdSDKControl.getInstance().wdPayListener.onCallBack(WdResultCode.PAY_FAIL,getOrderInfo());
				AnalyticsUtils.addData(this,"payment_wxpay_result",1,1,2, String.valueOf(payCount));

			}

		} else if(requestCode == 1000 && resultCode == 10000) {
			// 优惠券
			String result_code =data.getStringExtra("respCode");
			// Request 1000 with result 10000: only respCode "100" is success. Anything else,
			// including a missing code, is reported as a failure.
			if("100".equalsIgnoreCase(result_code)){
				isBackShow = false;
				showToasts("支付成功");
				WdSDKControl.getInstance().wdPayListener.onCallBack(WdResultCode.PAY_SUCCESS,getOrderInfo());
				AnalyticsUtils.addData(this,"payment_voucherpay_result",1,0,6,String.valueOf(payCount));
				tipBinding();
			}else {
				isBackShow = true;
				showToasts("支付失败");
				WdSDKControl.getInstance().wdPayListener.onCallBack(WdResultCode.PAY_FAIL,getOrderInfo());
				AnalyticsUtils.addData(this,"payment_voucherpay_result",1,1,6, String.valueOf(payCount));
			}
		} else {
			// 银联Unionpay
			String payResult = data.getStringExtra("pay_result");
			// Catches every other request and result pair, including request 1 with a result other
			// than 0 or 4128. pay_result is matched case-insensitively against success, fail and
			// cancel; other values do nothing.
			if (!TextUtils.isEmpty(payResult) && payResult.equalsIgnoreCase("success")) {
				isBackShow = false;
				showToasts("支付成功");
				WdSDKControl.getInstance().wdPayListener.onCallBack(WdResultCode.PAY_SUCCESS,getOrderInfo());
				AnalyticsUtils.addData(this,"payment_unionpay_result",1,0,5,String.valueOf(payCount));
				tipBinding();
			} else if (!TextUtils.isEmpty(payResult) && payResult.equalsIgnoreCase("fail")) {
				isBackShow = true;
				showToasts("支付失败");
				WdSDKControl.getInstance().wdPayListener.onCallBack(WdResultCode.PAY_FAIL,getOrderInfo());
				AnalyticsUtils.addData(this,"payment_unionpay_result",1,1,5, String.valueOf(payCount));
			} else if (!TextUtils.isEmpty(payResult) && payResult.equalsIgnoreCase("cancel")) {
				isBackShow = false;
				showToasts("支付取消");
				WdSDKControl.getInstance().wdPayListener.onCallBack(WdResultCode.PAY_CANCEL,getOrderInfo());
				AnalyticsUtils.addData(this,"payment_unionpay_result",1,2,5, String.valueOf(payCount));
			}
		}
		// The base class is notified only after the result has been handled, and only when data
		// was present.
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void setPayResultInfo(Intent data) {
		// Reads result_code, result_message and error_code from the intent extras. "00" means
		// success, "01" failure and "02" cancel; any other or missing code is treated as a
		// failure.
		String result_code =data.getExtras().getString("result_code");
		String result_message=data.getExtras().getString("result_message");
		String error_code =data.getExtras().getString("error_code");

		// "00"表示支付成功，"01"表示支付失败，"02"表示取消支付
		if("00".equalsIgnoreCase(result_code)) {
			isBackShow = false;
			showToasts("支付成功");
			WdSDKControl.getInstance().wdPayListener.onCallBack(WdResultCode.PAY_SUCCESS,getOrderInfo());
			AnalyticsUtils.addData(this,"payment_wxpay_result",1,0,2, String.valueOf(payCount));
			tipBinding();
		} else if("01".equalsIgnoreCase(result_code)) {
			isBackShow = true;
			showToasts("支付失败");
			WdSDKControl.getInstance().wdPayListener.onCallBack(WdResultCode.PAY_FAIL,getOrderInfo());
			AnalyticsUtils.addData(this,"payment_wxpay_result",1,1,2, String.valueOf(payCount));
		}else if("02".equalsIgnoreCase(result_code)) {
			isBackShow = false;
			showToasts("支付取消");
			WdSDKControl.getInstance().wdPayListener.onCallBack(WdResultCode.PAY_CANCEL,getOrderInfo());
			AnalyticsUtils.addData(this,"payment_wxpay_result",1,2,2, String.valueOf(payCount));
		}else {
			isBackShow = true;
			showToasts("支付失败");
			WdSDKControl.getInstance().wdPayListener.onCallBack(WdResultCode.PAY_FAIL,getOrderInfo());
			AnalyticsUtils.addData(this,"payment_wxpay_result",1,1,2, String.valueOf(payCount));
		}
		// Error code PE007 also shows result_message in an alert with a single confirm button,
		// after the result has been reported.
		if("PE007".equalsIgnoreCase(error_code)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(result_message);
			builder.setInverseBackgroundForced(true);
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}

	/**
	 * Stays null until setOrderInfo is called, and every result handler passes it to the pay
	 * listener.
	 */
	public OrderInfo getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(OrderInfo orderInfo) {
		this.orderInfo = orderInfo;
	}

	public boolean isBackShow() {
		return isBackShow;
	}

	public void setBackShow(boolean isBackShow) {
		this.isBackShow = isBackShow;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the back key is intercepted, and only while isBackShow is true. Otherwise default
		// handling applies, which finishes the activity without asking.
		if (keyCode == KeyEvent.KEYCODE_BACK && isBackShow) {
			final WdBaseDialog wdBaseDialog = new WdBaseDialog(this);
			wdBaseDialog.setBtnConfirmClick(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					wdBaseDialog.dismiss();
					WdPaymentActivity.this.finish();
				}
			}).setBtnCancleClick(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					wdBaseDialog.dismiss();
				}
			}).show();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * The binding offer appears only when the cached game info has phone_view 1 and
	 * PreferencesUtils reports no binding yet. Confirm starts binding with mode 2 and finishes
	 * once the callback stores the outcome. Cancel, and every other path, finishes at once.
	 */
	public void tipBinding(){

		GameInfo gameInfo = (GameInfo) WdCache.get(WdPaymentActivity.this).getWdObject("game_info");
		if(gameInfo != null && gameInfo.getPhone_view() == 1) {
			if(!PreferencesUtils.getBinding()) {
				final WdBaseDialog wdBaseDialog = new WdBaseDialog(this);
				wdBaseDialog.setDialogMessage("检测到该账号还未绑定手机，现在去绑定吧！").setBtnConfirmClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						wdBaseDialog.dismiss();
						WdGameSDK.getInstance().binding(WdPaymentActivity.this, 2, new WdBindingListener() {
							@Override
							public void onCallBack(int status, String message) {
								if(status == WdResultCode.BINDING_SUCCESS){
									PreferencesUtils.setBinding(true);
									WdPaymentActivity.this.finish();
								}else{
									PreferencesUtils.setBinding(false);
									WdPaymentActivity.this.finish();
								}
							}
						});

					}
				}).setBtnCancleClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						wdBaseDialog.dismiss();
						WdPaymentActivity.this.finish();
					}
				}).show();
			} else {
				finish();
			}
		}else {
			finish();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A press outside the window is consumed here, so the default Activity handling never sees
		// it. That handling could otherwise finish a window that is set to close on an outside
		// touch.
		if ((event.getAction() == MotionEvent.ACTION_DOWN) && isOutOfBounds(this, event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		// Coordinates are relative to the window, and the touch slop widens the bounds. With slop
		// 16 and width 720, x 730 is inside and x 740 is outside.
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop)
				|| (x > (decorView.getWidth()+slop))
				|| (y > (decorView.getHeight()+slop));
	}
}
