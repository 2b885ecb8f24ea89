/*
 * Stand-in for Alipay's secure-pay service (package com.alipay.android.app), a billing host that
 * is not rebuilt: it takes the signed order and always answers unpaid (6001, user cancelled).
 */
package com.alipay.android.app;

import android.app.Activity;

public class AlixPay {

	public AlixPay(Activity activity) {
	}

	public String pay(String orderInfo) {
		// The order comes back inside result unchecked and unsent.
		return "resultStatus={6001};memo={};result={" + orderInfo + "}";
	}
}
