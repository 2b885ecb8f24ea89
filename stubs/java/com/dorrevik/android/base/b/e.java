/* Stand-in for the Dorrevik channel SDK's request callback. */
package com.dorrevik.android.base.b;

public interface e {
	void onFailure(Throwable error);

	void onSuccess(Object result);
}
