/*
 * Integer result codes for the SDK's callbacks, grouped by operation. Values repeat across groups,
 * with 0 as success and 1 as failure in each group, so a code only has meaning together with the
 * callback that delivered it. WdAlipayService's handler passes its own codes 1 to 4 to
 * WdAlipayListener rather than these constants.
 */
package com.zalbenia.gamesdk.base;

/**
 * 返回回调码
 */
public class WdResultCode {
	//登录成功返回值
	public static final int LOGIN_SUCCESS = 0;
	//登录失败返回值
	public static final int LOGIN_FAIL = 1;
	//登录取消返回值
	public static final int LOGIN_CANCEL = 2;
	//登录网络错误
	public static final int LOGIN_NETWORK_ERROR = 3;
	//注册成功返回值
	public static final int REGISTER_SUCCESS = 0;
	//注册失败返回值
	public static final int REGISTER_FAIL = 1;
	//注册取消返回值
	public static final int REGISTER_ERROR_CANCEL = 2;
	//注册网络错误
	public static final int REGISTER_NETWORK_ERROR = 3;
	//绑定成功返回值
	public static final int BINDING_SUCCESS = 0;
	//绑定失败返回值
	public static final int BINDING_FAIL = 1;
	//取消
	public static final int BINDING_ERROR_CANCEL = 2;
	//绑定网络错误
	public static final int BINDING_NETWORK_ERROR = 3;

	//绑定取消
	public static final int BINDING_CANCEL = 4;
	//切换成功返回值
	public static final int SWITCH_SUCCESS = 0;
	//切换失败返回值
	public static final int SWITCH_FAIL = 1;
	//切换取消返回值
	public static final int SWITCH_CANCEL = 2;
	//切换网络错误
	public static final int SWITCH_NETWORK_ERROR = 3;
	//支付成功返回值
	public static final int PAY_SUCCESS = 0;
	//支付失败返回值
	public static final int PAY_FAIL = 1;
	//支付取消返回值
	public static final int PAY_CANCEL = 2;
	/**
	 * Shares the value 3 with the network-error codes of the other groups.
	 */
	public static final int PAY_DEBUG = 3;
	//注销成功时
	public static final int LOGOUT_SUCCESS = 0;
	//注销失败时
	public static final int LOGOUT_FAIL = 1;
	//用户未登录时
	public static final int LOGOUT_NOT_LOGIN = 2;
	//网络错误时
	public static final int LOGOUT_NETWORK_ERROR = 3;
	//结束退出
	public static final int EXIT_SUCCESS = 0;
	//退出失败
	public static final int EXIT_FAIL = 1;
	//取消退出
	public static final int EXIT_CANCEL = 2;
	//悬浮框操作成功
	public static final int FLOAT_SUCCESS = 0;
	//悬浮框操作失败
	public static final int FLOAT_FAIL = 1;
}
