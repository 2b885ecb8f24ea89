/*
 * Passes a signed order string to the Alipay service on a new thread and sends the raw result
 * string back to the caller's handler as message what.
 */
package com.garrivo.ron.Alipay;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.alipay.android.app.AlixPay;
import com.garrivo.ron.R;

/**
 * 把签好的订单交给支付宝安全支付服务，结果以消息what发回handler
 */
public class MobileSecurePayer {

	/**
	 * Returns false with a toast when the service is missing. True only means the payment was
	 * started; the result arrives later as msg.obj.
	 */
	public boolean pay(final String info, final Handler handler, final int what, final Activity activity) {
		if (!MobileSecurePayHelper.isMobile_spExist(activity)) {
			Toast.makeText(activity, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
			return false;
		}
		new Thread(new Runnable() {
			public void run() {
				String result = new AlixPay(activity).pay(info);
				// obtainMessage(what, result) puts the result string in obj, and the handler's
				// looper decides which thread reads it.
				handler.sendMessage(handler.obtainMessage(what, result));
			}
		}).start();
		return true;
	}
}
