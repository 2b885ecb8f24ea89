/*
 * Stand-in for the Dorrevik channel SDK (sign-in and billing), which no registry serves and which
 * is not rebuilt: accounts and their orders live in memory, and payment answers unpaid unless a
 * test's own call sets it to answer paid. Only the members that the project calls.
 */
package com.dorrevik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorrevik.android.base.b.e;
import com.dorrevik.to.ResTO;
import com.dorrevik.widget.b.a;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Dorrevik {
	private static final String TAG = "Dorrevik";
	private static final int PAGE_SIZE = 10;
	private static Dorrevik instance;
	private static boolean answersPaid;

	private final Map<String, List<Object>> orders = new HashMap<>();
	private String user;

	/**
	 * The context and all four keys are ignored, and one shared instance lives until destroy()
	 * clears it.
	 */
	public static synchronized Dorrevik getInstance(Context context, String merchantId, String appId,
			String serverSeqNum, String appKey) {
		if (instance == null) {
			instance = new Dorrevik();
		}
		return instance;
	}

	/** For a test's own call only: the stand-in then answers payments as paid. */
	public static void setAnswersPaid(boolean paid) {
		answersPaid = paid;
	}

	public void showDorrevikIconAfterLogined(boolean show) {
	}

	public void pause() {
		Log.i(TAG, "pause");
	}

	public void resume(Activity activity) {
		Log.i(TAG, "resume");
	}

	public void destroy() {
		Log.i(TAG, "destroy");
		instance = null;
	}

	/**
	 * The password field is never read, so any non-empty name signs in. dj_mid is a UUID built
	 * from the name, the same for the same name, and dj_token is new each time.
	 */
	public void openLoginDialog(Activity activity, final CallbackListener listener) {
		final EditText name = new EditText(activity);
		name.setTag("name");
		EditText password = new EditText(activity);
		password.setTag("password");
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		LinearLayout form = new LinearLayout(activity);
		form.setOrientation(LinearLayout.VERTICAL);
		form.addView(name);
		form.addView(password);
		new AlertDialog.Builder(activity).setTitle("登录").setView(form)
				.setPositiveButton("登录", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String userName = name.getText().toString().trim();
						if (userName.isEmpty()) {
							listener.onLoginError(new DorrevikError("用户名不能为空"));
							return;
						}
						user = userName;
						Bundle result = new Bundle();
						result.putString("dj_mid", UUID.nameUUIDFromBytes(userName.getBytes()).toString());
						result.putString("dj_username", userName);
						result.putString("dj_token", UUID.randomUUID().toString());
						listener.onLoginSuccess(result);
					}
				}).show();
	}

	public void logout(Activity activity, CallbackListener listener) {
		if (user == null) {
			listener.onLogoutError(new DorrevikError("未登录"));
			return;
		}
		user = null;
		listener.onLogoutSuccess();
	}

	public void openMemberCenterDialog(Activity activity, final CallbackListener listener) {
		if (user == null) {
			listener.onMemberCenterError(new DorrevikError("未登录"));
			return;
		}
		a adapter = new a(activity, this, listener);
		ListView list = new ListView(activity);
		list.setTag("orders");
		list.addFooterView(adapter.footer);
		list.setAdapter(adapter);
		adapter.load();
		new AlertDialog.Builder(activity).setTitle(user).setView(list)
				.setPositiveButton("切换账号", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						user = null;
						listener.onSwitchAccountAndRestart();
					}
				}).show();
	}

	/** The order store: page {@code page} of the signed-in account's orders, 10 a page. */
	public void loadOrders(int page, e callback) {
		if (user == null) {
			callback.onSuccess(new ResTO(1, "未登录"));
			return;
		}
		List<Object> all = ordersOf(user);
		int from = Math.min(page * PAGE_SIZE, all.size());
		callback.onSuccess(new ResTO(new ArrayList<>(all.subList(from, Math.min(from + PAGE_SIZE, all.size())))));
	}

	/**
	 * The order is stored for the signed-in account before any answer, even if payment then fails.
	 * When signed out, the dialog still opens but nothing is stored.
	 */
	public void openPaymentDialog(Activity activity, float amount, String productName, final String orderNo,
			final CallbackListener listener) {
		if (user != null) {
			ordersOf(user).add(orderNo + " " + productName + " " + amount);
		}
		new AlertDialog.Builder(activity).setTitle(productName).setMessage("¥" + amount + "\n" + orderNo)
				.setPositiveButton("支付", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (answersPaid) {
							listener.onPaymentSuccess(orderNo);
						} else {
							listener.onPaymentError(new DorrevikError("未支付"), orderNo);
						}
					}
				}).show();
	}

	private List<Object> ordersOf(String name) {
		if (!orders.containsKey(name)) {
			orders.put(name, new ArrayList<>());
		}
		return orders.get(name);
	}
}
