/*
 * Stand-in for the Dorrevik channel SDK's callback: an empty method for each answer; callers
 * override those they need.
 */
package com.dorrevik;

import android.os.Bundle;

public class CallbackListener {
	public void onLoginSuccess(Bundle result) {
	}

	public void onLoginError(DorrevikError error) {
	}

	public void onLogoutSuccess() {
	}

	public void onLogoutError(DorrevikError error) {
	}

	public void onSwitchAccountAndRestart() {
	}

	public void onMemberCenterError(DorrevikError error) {
	}

	public void onPaymentSuccess(String outOrderNO) {
	}

	public void onPaymentError(DorrevikError error, String outOrderNO) {
	}

	public void onError(Error error) {
	}
}
