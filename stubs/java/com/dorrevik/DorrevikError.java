/* Stand-in for the Dorrevik channel SDK's error answer. */
package com.dorrevik;

public class DorrevikError {
	private final String mErrorMessage;

	public DorrevikError(String message) {
		mErrorMessage = message;
	}

	public String getMErrorMessage() {
		return mErrorMessage;
	}
}
