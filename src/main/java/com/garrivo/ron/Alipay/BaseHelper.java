/*
 * Static helpers that build and show Android dialogs and write debug logs for the Alipay flow, so
 * callers don't assemble dialogs themselves.
 */
package com.garrivo.ron.Alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.garrivo.ron.R;

/**
 * 支付宝流程中用到的对话框与日志
 */
public class BaseHelper {

	/**
	 * Shows an alert with one confirm button and no listener, so a tap only closes it and the
	 * caller gets nothing back.
	 */
	public static void showDialog(Activity context, String title, String message, int icon) {
		new AlertDialog.Builder(context)
				.setIcon(icon)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(R.string.confirm, null)
				.show();
	}

	/**
	 * Returns the dialog that is already shown, so the caller can dismiss it later.
	 */
	public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		return ProgressDialog.show(context, title, message, indeterminate, cancelable);
	}

	public static void log(String tag, String info) {
		Log.d(tag, info);
	}
}
