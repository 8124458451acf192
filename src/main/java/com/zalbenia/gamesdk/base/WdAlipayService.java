/*
 * Starts an Alipay payment for a game order and reports the outcome through a WdAlipayListener.
 * pay() divides the amount by the cached exchange rate, builds the quoted key=value order string,
 * RSA-signs it and runs PayTask on a new thread. The result comes back to mHandler, which maps it
 * to a callback code. The activity, order and listener sit in fields of one shared instance and
 * are read only when the handler runs, so a second pay() before the first result arrives changes
 * what that first result is reported with.
 */
package com.zalbenia.gamesdk.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zalbenia.gamesdk.bean.GameInfo;
import com.zalbenia.gamesdk.bean.OrderInfo;
import com.zalbenia.gamesdk.bean.PayInfo;
import com.zalbenia.gamesdk.listener.WdAlipayListener;
import com.zalbenia.gamesdk.utils.PayResult;
import com.zalbenia.gamesdk.utils.PreferencesUtils;
import com.zalbenia.gamesdk.utils.SignUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 支付宝支付
 */
public class WdAlipayService {

	// 支付宝签约配置
	private static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
	/**
	 * Used by sign() for every order string; pay() shows a warning dialog and stops when this or
	 * either neighbouring constant is empty.
	 */
	private static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
	private static final String SELLER = "YOUR_ALIPAY_SELLER_ID";

	private static WdAlipayService mAlipayService;
	private Activity mActivity;
	private OrderInfo mOrderInfo;
	public WdAlipayListener mAlipayListener;

	public static WdAlipayService getInstance(Activity activity) {
		if (mAlipayService == null) {
			mAlipayService = new WdAlipayService(activity);
		}
		mAlipayService.mActivity = activity;
		return mAlipayService;
	}

	public WdAlipayService(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * Built with Handler's no-argument constructor while the instance is constructed, so it is
	 * bound to that thread's looper and every callback runs there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();
				// Status "9000" gives callback code 1, "8000" gives 3, and any other status, null
				// included, gives 2; these are not the WdResultCode values.
				String resultStatus = payResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					mAlipayListener.onCallback(1, mOrderInfo);
				} else if (TextUtils.equals(resultStatus, "8000")) {
					mAlipayListener.onCallback(3, mOrderInfo);
				} else {
					mAlipayListener.onCallback(2, mOrderInfo);
				}
			}
				break;
			// Reached only from check(); pay() is the only method here that assigns
			// mAlipayListener, and code 4 is reported whatever the check found.
			case 2:
				Toast.makeText(mActivity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
						.show();
				mAlipayListener.onCallback(4, mOrderInfo);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 支付
	 */
	public void pay(PayInfo pay, final OrderInfo order,
			WdAlipayListener alipayListener) {
		mAlipayListener = alipayListener;
		this.mOrderInfo = order;
		// 订单
		if (TextUtils.isEmpty(PARTNER) || TextUtils.isEmpty(RSA_PRIVATE)
				|| TextUtils.isEmpty(SELLER)) {
			new AlertDialog.Builder(mActivity)
					.setTitle("警告")
					.setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int which) {
									mActivity.finish();
								}
							}).show();
			return;
		}
		// 计算得出的商户兑换货币比例因子 如：1元100货币
		GameInfo gameInfo = (GameInfo) WdCache.get(mActivity).getWdObject(
				"game_info");
		// Integer division drops any remainder: an amount of 250 at a rate of "100" gives 2. A
		// rate of "0" throws ArithmeticException and non-numeric text throws
		// NumberFormatException, neither caught here.
		int amount = pay.getAmount()
				/ Integer.parseInt(gameInfo.getExchange_rate());
		String orderInfo = getOrderInfo("虚拟币购买", "代币充值", amount + "",
				order.getNotify_url(), order.getOrderid(), order);// 获取订单信息

		// 对订单做RSA 签名
		String sign = sign(orderInfo);

		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 完整的符合支付宝参数规范的订单信息
		final String payInfos = orderInfo + "&sign=" + "\"" + sign + "\"" + "&"
				+ getSignType();

		// PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread and hands
		// the raw result string to mHandler as what = 1.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(mActivity);
				String result = alipay.pay(payInfos);

				// 返回结果
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * check whether the device has authentication alipay account.
	 * 查询终端设备是否存在支付宝认证账户
	 * 
	 */
	public void check(View v) {
		Runnable checkRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask payTask = new PayTask(mActivity);
				// 调用查询接口，获取查询结果
				boolean isExist = payTask.checkAccountIfExist();

				Message msg = new Message();
				msg.what = 2;
				msg.obj = isExist;
				mHandler.sendMessage(msg);
			}
		};

		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();

	}

	/**
	 * get the sdk version. 获取SDK版本号
	 * 
	 */
	public void getSDKVersion() {
		PayTask payTask = new PayTask(mActivity);
		String version = payTask.getVersion();
		Toast.makeText(mActivity, version, Toast.LENGTH_SHORT).show();
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String getOrderInfo(String subject, String body, String price,
			String notifyUrl, String orderId, OrderInfo order) {

		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + order.getPartnerid() + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + order.getPartnerid() + "\"";

		// 商户网站唯一订单号
		String trade_no = PreferencesUtils.getAppId() + "_" + orderId;
		// Joins the stored app id and the orderId argument with an underscore, so app id "42" and
		// order "1001" give "42_1001".
		orderInfo += "&out_trade_no=" + "\"" + trade_no + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=" + "\"mobile.securitypay.pay" + "\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=" + "\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=" + "\"utf-8\"";

		// 设置未付款交易的超时时间 该时间是从支付宝服务器算起
		// 默认30分钟，一旦超时，该笔交易就会自动被关闭。
		// 取值范围：1m～15d。
		// m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
		// 该参数数值不接受小数点，如1.5h，可转换为90m。
		orderInfo += "&it_b_pay=" + "\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
		orderInfo += "&return_url=\"m.alipay.com\"";

		return orderInfo;
	}

	/**
	 * get the out_trade_no for an order. 生成商户订单号，该值在商户端应保持唯一（可自定义格式规范）
	 * 
	 */
	public String getOutTradeNo() {
		// Ten MMddHHmmss digits followed by Random.nextInt(), which can be negative, then cut to
		// 15 characters, keeping the first five characters of the random part, a minus sign
		// included.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {
		// pay() URL-encodes this result before appending it.
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		return "sign_type=" + "\"" + "RSA" + "\"";
	}

}
