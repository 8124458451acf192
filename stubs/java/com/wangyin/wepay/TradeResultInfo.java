// Stand-in for the JD pay client's result bean (com.wangyin.wepay.TradeResultInfo), which no registry
// serves. resultStatus as WdPaymentActivity reads it: 1 paid, 0 cancelled, -1 failed.
package com.wangyin.wepay;

import java.io.Serializable;

public class TradeResultInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int resultStatus;
}
