/*
 * Stand-in for Umeng analytics, which no registry here serves: session timing per context, logged
 * instead of reported.
 */
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
	private static final Map<String, Long> sessions = new HashMap<>();

	public static synchronized void onResume(Context context) {
		sessions.put(context.getClass().getName(), SystemClock.elapsedRealtime());
		Log.i("MobclickAgent", "session start " + context.getClass().getName());
	}

	public static synchronized void onPause(Context context) {
		// A pause with no resume before it for the same class name logs nothing.
		Long start = sessions.remove(context.getClass().getName());
		if (start != null) {
			Log.i("MobclickAgent", "session end " + context.getClass().getName() + " "
					+ (SystemClock.elapsedRealtime() - start) + " ms");
		}
	}
}
