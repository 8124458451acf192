/*
 * Shows a payment screen with the user name, game name and price, and turns a tap on a payment
 * channel into an order request followed by that channel's payment flow. getInstance stores a
 * PayInfo in the fragment arguments. onCreateView inflates the layout, and initView reads those
 * arguments, the cached game info and the user name, works out the price and wires the click
 * handlers. Every channel handler except the voucher one calls placeAnOrder. placeAnOrder posts a
 * signed form, parses the reply into orderInfo and hands it to the hosting WdPaymentActivity, then
 * reports a test result, starts a channel service, or reports failure to the SDK pay listener. The
 * host must be a WdPaymentActivity, since the replies cast getActivity() to it.
 */
package com.zalbenia.gamesdk.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;
import com.zalbenia.gamesdk.api.ApiCallback;
import com.zalbenia.gamesdk.api.ApiHttpClient;
import com.zalbenia.gamesdk.api.StringParser;
import com.zalbenia.gamesdk.base.WdAlipayService;
import com.zalbenia.gamesdk.base.WdCache;
import com.zalbenia.gamesdk.base.WdJdpayService;
import com.zalbenia.gamesdk.base.WdResultCode;
import com.zalbenia.gamesdk.base.WdSDKControl;
import com.zalbenia.gamesdk.base.WdTenpayService;
import com.zalbenia.gamesdk.base.WdUppayService;
import com.zalbenia.gamesdk.base.WdVoucherPayService;
import com.zalbenia.gamesdk.base.WdWechatPayService;
import com.zalbenia.gamesdk.bean.GameInfo;
import com.zalbenia.gamesdk.bean.OrderInfo;
import com.zalbenia.gamesdk.bean.PayInfo;
import com.zalbenia.gamesdk.listener.WdAlipayListener;
import com.zalbenia.gamesdk.utils.AnalyticsUtils;
import com.zalbenia.gamesdk.utils.L;
import com.zalbenia.gamesdk.utils.Md5Utils;
import com.zalbenia.gamesdk.utils.PreferencesUtils;
import com.zalbenia.gamesdk.utils.ResUtils;
import com.zalbenia.gamesdk.utils.SystemUtils;

import java.io.IOException;

public class WdPaymentHFragment extends WdBaseFragment {

	private View mRootView;
	private TextView mTvUsername;
	private TextView mTvMoney;
	private TextView mTvTradename;
	private RelativeLayout mRlAlipay;
	private RelativeLayout mRlWxpay;
	private RelativeLayout mRlTenpay;
	private RelativeLayout mRlUmpay;
	private RelativeLayout mRlJdpay;
	private RelativeLayout mRlVoucherpay;

	/**
	 * Read from the fragment arguments in initView; it supplies the amount and the game-side
	 * server and order ids sent with each order.
	 */
	private PayInfo payInfo;
	/**
	 * Replaced by each order reply, then passed to the activity and to the channel service.
	 */
	private OrderInfo orderInfo;
	private GameInfo gameInfo;
	/**
	 * Price in yuan, both shown on screen and sent as paymoney. It is the pay amount divided by
	 * the game's exchange rate using integer division, so any remainder is dropped: amount 1005 at
	 * rate 10 gives 100.
	 */
	private int payCount;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static WdPaymentHFragment getInstance(PayInfo payInfo) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(WdPaymentActivity.WD_PAY_INFO, payInfo);
		WdPaymentHFragment fragment = new WdPaymentHFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so layout parameters on the layout's root are not resolved
		// against a container; mRootView must be set before initView looks up views in it.
		this.mRootView = inflater.inflate(ResUtils.layout(getActivity(), "wd_fragment_pay_h"), null);
		initView();
		return mRootView;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void initView() {
		payInfo = (PayInfo) getArguments().getSerializable(WdPaymentActivity.WD_PAY_INFO);

		mTvUsername = (TextView) mRootView.findViewById(ResUtils.id(getActivity(), "wd_tv_pay_username_h"));
		mTvMoney = (TextView) mRootView.findViewById(ResUtils.id(getActivity(), "wd_tv_pay_money_h"));
		mTvTradename = (TextView) mRootView.findViewById(ResUtils.id(getActivity(), "wd_tv_pay_tradename_h"));

		mRlAlipay = (RelativeLayout) mRootView.findViewById(ResUtils.id(getActivity(), "wd_rl_pay_alipay_h"));
		mRlWxpay = (RelativeLayout) mRootView.findViewById(ResUtils.id(getActivity(), "wd_rl_pay_wxpay_h"));
		mRlTenpay = (RelativeLayout) mRootView.findViewById(ResUtils.id(getActivity(), "wd_rl_pay_tenpay_h"));
		mRlUmpay = (RelativeLayout) mRootView.findViewById(ResUtils.id(getActivity(), "wd_rl_pay_umpay_h"));
		mRlJdpay = (RelativeLayout) mRootView.findViewById(ResUtils.id(getActivity(), "wd_rl_pay_jdpay_h"));
		mRlVoucherpay = (RelativeLayout) mRootView.findViewById(ResUtils.id(getActivity(), "wd_rl_pay_voucher_h"));

		// The game info must already be in WdCache under game_info; its name labels the trade and
		// its exchange rate converts the amount.
		gameInfo = (GameInfo) WdCache.get(getActivity()).getWdObject("game_info");
		mTvTradename.setText(gameInfo.getName());

		mTvUsername.setText(PreferencesUtils.getUserName());
		int amount = payInfo.getAmount();
		// The rate arrives as a string: a non-numeric value throws NumberFormatException, and zero
		// throws ArithmeticException on the division below.
		int exchange_rate = Integer.parseInt(gameInfo.getExchange_rate());
		payCount = amount / exchange_rate;
		mTvMoney.setText(String.valueOf(payCount) + "元");

		/**
		 * 支付宝支付
		 */
		mRlAlipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showToast(getActivity(), "您将转入支付宝官方页面进行充值");
				// 下单
				placeAnOrder("alipay");
				// placeAnOrder only starts an asynchronous request, so this record is written
				// before any order reply arrives.
				AnalyticsUtils.addData(getActivity(), "btn_payment_alipay", 1, -1, 4, String.valueOf(payCount));// 点击支付宝支付
			}
		});

		/**
		 * 微信支付
		 */
		mRlWxpay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showToast(getActivity(), "您将转入微信官方页面进行充值");
				// 下单
				placeAnOrder("wechat");
				AnalyticsUtils.addData(getActivity(), "btn_payment_wxpay", 1, -1, 4, String.valueOf(payCount));// 点击微信支付
			}
		});
		/**
		 * 财付通支付
		 */
		mRlTenpay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showToast(getActivity(), "您将转入财付通官方页面进行充值");
				// 下单
				placeAnOrder("tenpay");
				AnalyticsUtils.addData(getActivity(), "btn_payment_tenpay", 1, -1, 4, String.valueOf(payCount));// 点击财付通支付
			}
		});
		/**
		 * 银联支付
		 */
		mRlUmpay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showToast(getActivity(), "您将转入银联官方页面进行充值");
				// 下单
				placeAnOrder("upmp");
				AnalyticsUtils.addData(getActivity(), "btn_payment_unionpay", 1, -1, 4, String.valueOf(payCount));// 点击银联支付
			}
		});
		/**
		 * 京东支付
		 */
		mRlJdpay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showToast(getActivity(), "您将转入京东官方页面进行充值");
				// 下单
				placeAnOrder("jdpay");
				AnalyticsUtils.addData(getActivity(), "btn_payment_jdpay", 1, -1, 3, String.valueOf(payCount));// 点击京东支付
			}
		});
		/**
		 * 代金券支付
		 */
		mRlVoucherpay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showToast(getActivity(), "您将使用代金券进行充值");
				// The voucher path places no order here; it opens WdVoucherActivity with the same
				// PayInfo. Because startActivityForResult is called on the activity, the result
				// for request code 1000 goes to the activity's onActivityResult, not to this
				// fragment's.
				Intent intent = new Intent();
				intent.setClass(getActivity(), WdVoucherActivity.class);
				intent.putExtra("PayInfo", payInfo);
				getActivity().startActivityForResult(intent, 1000);
				AnalyticsUtils.addData(getActivity(), "btn_payment_voucherpay", 1, -1, 6, String.valueOf(payCount));// 查看代金券
			}
		});
	}

	/**
	 * 下单方法
	 * 
	 * @param type 支付方式
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void placeAnOrder(final String type) {
		// The same millisecond timestamp is part of the signed string and is sent as the time
		// field, so both hold one value per request.
		String time = String.valueOf(System.currentTimeMillis());
		// The sign is the MD5 of the formatted app id string followed by the time and then the
		// device id; changing any part or their order changes the hash.
		String signature = String.format("SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX", PreferencesUtils.getAppId()) + time
				+ PreferencesUtils.getDeviceId();

		int amount = payInfo.getAmount();
		int exchange_rate = Integer.parseInt(gameInfo.getExchange_rate());
		// Recomputed from the same amount and rate as in initView, so paymoney matches the figure
		// on screen.
		payCount = amount / exchange_rate;
		// do carries the channel name passed by the click handler; merorderid and ext both carry
		// the game's order id.
		RequestBody requestBody = new FormEncodingBuilder()
				.add("apiversion", "3")
				.add("appid", PreferencesUtils.getAppId())
				.add("device_id", PreferencesUtils.getDeviceId())
				.add("do", type)
				.add("os", "android")
				.add("time", time)
				.add("serverid", payInfo.getCpServerId())
				.add("paymoney", String.valueOf(payCount))
				.add("username", PreferencesUtils.getUserName())
				.add("merorderid", payInfo.getCpOrderId())
				.add("agentid", SystemUtils.getAgentId(getActivity()))
				.add("corpsid", SystemUtils.getCorpsId(getActivity()))
				.add("ext", payInfo.getCpOrderId())
				.add("placeid", SystemUtils.getPlaceId(getActivity()))
				.add("sign", Md5Utils.getMD5String(signature)).build();

		ApiHttpClient.asyncPostRequest("https://gateway.example/api/sdk_v2/index.php", requestBody, new ApiCallback<String>(new StringParser()) {
			@Override
			public void onSuccess(String response) {
				L.d(response);
				// The reply arrives later on a callback. If the fragment has been detached by
				// then, getActivity() is null and the reply is dropped without reaching the pay
				// listener.
				if (getActivity() == null) return; // 支付页面已关闭
				// Parsed before any success check and stored on the activity whatever the outcome.
				orderInfo = JSON.parseObject(response.toString(), OrderInfo.class);
				((WdPaymentActivity) getActivity()).setOrderInfo(orderInfo); // 对订单信息进行保存
				// 判断下单方法返回的信息，如果是不成功就提示错误信息
				if (orderInfo.getRet() == 1 && !TextUtils.isEmpty(orderInfo.getOrderid())) {
					// An order id containing _TF_ marks a test order: no channel service runs, and
					// the listener gets PAY_DEBUG with no data.
					if (orderInfo.getOrderid().indexOf("_TF_") != -1) {
						((WdPaymentActivity) getActivity()).setBackShow(false); // 支付完成后点击物理返回键，不能返回
						WdSDKControl.getInstance().wdPayListener.onCallBack(WdResultCode.PAY_DEBUG, null); // 测试环境支付成功，没有返回数据
						showToast(getActivity(), "测试环境下支付成功");
					} else {
						// The service is chosen by the same type string that was sent as do;
						// alipay is the only channel whose outcome is handled in this fragment.
						if (type.equals("alipay")) {
							WdAlipayService.getInstance(getActivity()).pay(payInfo, orderInfo, new WdAlipayListener<OrderInfo>() {

								@Override
								public void onCallback(int status, OrderInfo data) {
									// Status 1 is success, 2 is cancel, 3 is a result still being
									// confirmed, and anything else is failure. Status 3 is
									// reported as PAY_FAIL, and back navigation is re-enabled only
									// for 3 and for failure. Only success also prompts account
									// binding.
									if (status == 1) {
										((WdPaymentActivity) getActivity()).setBackShow(false); // 支付完成后点击物理返回键，不能返回
										showToast(getActivity(), "支付成功");
										WdSDKControl.getInstance().wdPayListener.onCallBack(WdResultCode.PAY_SUCCESS, data); // 支付成功，返回数据
										AnalyticsUtils.addData(getActivity(), "payment_alipay_result", 1, 0, 1, String.valueOf(payCount));// 支付宝成功
										((WdPaymentActivity) getActivity()).tipBinding();
									} else if (status == 3) {
										((WdPaymentActivity) getActivity()).setBackShow(true); // 支付完成后点击物理返回键，能返回
										showToast(getActivity(), "支付结果确认中");
										WdSDKControl.getInstance().wdPayListener.onCallBack(WdResultCode.PAY_FAIL, data); // 支付失败，返回数据
										AnalyticsUtils.addData(getActivity(), "payment_alipay_result", 1, 1, 1, String.valueOf(payCount));// 支付宝未知
									} else if (status == 2) {
										((WdPaymentActivity) getActivity()).setBackShow(false); // 支付完成后点击物理返回键，不能返回
										showToast(getActivity(), "支付取消");
										WdSDKControl.getInstance().wdPayListener.onCallBack(WdResultCode.PAY_CANCEL, data); // 支付取消
										AnalyticsUtils.addData(getActivity(), "payment_alipay_result", 1, 2, 1, String.valueOf(payCount));// 支付宝取消
									} else {
										((WdPaymentActivity) getActivity()).setBackShow(true); // 支付完成后点击物理返回键，能返回
										showToast(getActivity(), "支付失败");
										WdSDKControl.getInstance().wdPayListener.onCallBack(WdResultCode.PAY_FAIL, data); // 支付失败，返回数据
										AnalyticsUtils.addData(getActivity(), "payment_alipay_result", 1, 1, 1, String.valueOf(payCount));// 支付宝失败
									}

								}
							});
						} else if (type.equals("wechat")) {
							// These channels receive just the activity and the order; their
							// results are not handled in this fragment.
							WdWechatPayService.getInstance().pay(getActivity(), orderInfo);
						} else if (type.equals("upmp")) {
							WdUppayService.getInstance().pay(getActivity(), orderInfo);
						} else if (type.equals("tenpay")) {
							WdTenpayService.getInstance().pay(getActivity(), orderInfo);
						} else if (type.equals("jdpay")) {
							WdJdpayService.getInstance().pay(getActivity(), orderInfo);
						} else if (type.equals("vouchers")) {
							WdVoucherPayService.getInstance().pay(getActivity(), orderInfo);
						}
					}
				} else if (orderInfo.getRet() == -100 && orderInfo.getError() == -3) {
					showToast(getActivity(), orderInfo.getMsg());
					WdSDKControl.getInstance().wdPayListener.onCallBack(WdResultCode.PAY_FAIL, orderInfo); // 支付失败，返回数据
				} else {
					showToast(getActivity(), orderInfo.getMsg());
					WdSDKControl.getInstance().wdPayListener.onCallBack(WdResultCode.PAY_FAIL, orderInfo); // 支付失败，返回数据
				}
			}

			@Override
			public void onFailure(IOException e) {
				// Same detached-fragment guard as in onSuccess; a network failure reports PAY_FAIL
				// with no data.
				if (getActivity() == null) return; // 支付页面已关闭
				showToast(getActivity(), "请检查网络设置！");
				WdSDKControl.getInstance().wdPayListener.onCallBack(WdResultCode.PAY_FAIL, null); // 支付失败，没有返回数据
			}
		});
	}
}
