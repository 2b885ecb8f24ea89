/*
 * Forwards ACTION_SHUTDOWN to the registered RoN activity's onShutDown, and does nothing for other
 * actions or when no game activity is registered.
 */
package com.garrivo.ron;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 关机广播：通知正在运行的游戏停止计时
 */
public class Receiver extends BroadcastReceiver {

	public static native void nativeOnShutDown();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SHUTDOWN.equals(intent.getAction()) && RoN.actInstance != null) {
			((RoN) RoN.actInstance).onShutDown();
		}
	}
}
