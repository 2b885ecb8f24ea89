/*
 * Stand-in for Umeng update, which no registry here serves. Its update server is not rebuilt: the
 * latest version is set only by a test's or the start's own call, and update() answers by it,
 * after the call returns: 0 newer than the app, 1 not newer, 2 no Wi-Fi, 3 no version known.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static String serverVersion;
	private static String serverLog;
	private static boolean autoPopup = true;
	private static UmengUpdateListener listener;

	/** For a test's or the start's own call only: what the update server knows. */
	public static void setServerVersion(String version, String log) {
		serverVersion = version;
		serverLog = log;
	}

	public static void update(final Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				UpdateResponse response = null;
				int status;
				NetworkInfo wifi = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (wifi == null || !wifi.isConnected()) {
					status = 2;
				} else if (serverVersion == null) {
					status = 3;
				} else if (isNewer(serverVersion, appVersion(context))) {
					status = 0;
					response = new UpdateResponse(serverVersion, serverLog);
				} else {
					status = 1;
				}
				if (listener != null) {
					listener.onUpdateReturned(status, response);
				}
				if (autoPopup && response != null) {
					showUpdateDialog(context, response);
				}
			}
		});
	}

	public static void setUpdateAutoPopup(boolean popup) {
		autoPopup = popup;
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		// Both buttons only close the dialog, so nothing is downloaded, unlike Umeng's own dialog,
		// whose update button starts the download.
		new AlertDialog.Builder(context).setTitle("新版本 " + response.version).setMessage(response.updateLog)
				.setPositiveButton("立即更新", null).setNegativeButton("以后再说", null).show();
	}

	private static String appVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "0";
		}
	}

	/**
	 * Newer is decided here from the versionName parts read as numbers, with missing app parts
	 * taken as 0. For example, 1.0.1 against 1.0.0 differs only in the third part, 1 − 0 > 0, so
	 * it is newer.
	 */
	private static boolean isNewer(String server, String app) {
		String[] s = server.split("\\.");
		String[] a = app.split("\\.");
		for (int i = 0; i < s.length; i++) {
			int diff = Integer.parseInt(s[i]) - (i < a.length ? Integer.parseInt(a[i]) : 0);
			if (diff != 0) {
				return diff > 0;
			}
		}
		return false;
	}
}
