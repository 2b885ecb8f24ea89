/*
 * Drives the channel SDK controller that RoN exposes to native code through the dialogs it shows:
 * login, logout, account switch, purchase and the member center. NativeGame records the calls that
 * reach the native game and is reset before each test, and the tests wait for those calls by their
 * prefix. Purchase outcome is switched with Dorrevik.setAnswersPaid, and tearDown clears it so one
 * test's setting cannot reach the next.
 */
package com.garrivo.ron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dorrevik.Dorrevik;
import com.dorrevik.widget.b.a;
import com.garrivo.ron.dorrevik.DorreVik;
import com.garrivo.ron.util.IChannelSDK;

import libgame.NativeGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChannelSdkTest {
	private ActivityController<DorreVik> game;
	private IChannelSDK sdk;

	@Before
	public void setUp() {
		NativeGame.reset();
		game = Robolectric.buildActivity(DorreVik.class).setup();
		sdk = (IChannelSDK) RoN.getJNISdkController();
	}

	@After
	public void tearDown() {
		game.pause().stop().destroy();
		Dorrevik.setAnswersPaid(false);
	}

	/**
	 * Clicks a button on the latest dialog, then idles the main looper so work posted by the click
	 * runs before the test looks at the result. Returns the clicked dialog.
	 */
	private static AlertDialog press(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	private static String latestMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Types into the EditText tagged name in the login dialog and confirms it; an empty name is
	 * passed through so the error path can be tested too.
	 */
	private void login(String name) {
		sdk.doLogin();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.getWindow().getDecorView().findViewWithTag("name")).setText(name);
		press(AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void loginReachesTheNativeGameOnTheGlThread() throws Exception {
		login("player1");
		// The returned call text must show two 36-character hex-and-dash ids, the name and 0,
		// delivered on GLThread rather than the main thread.
		String call = NativeGame.await("nativeOnloginOK(");
		assertTrue(call, call.matches("nativeOnloginOK\\([0-9a-f-]{36}, [0-9a-f-]{36}, player1, 0\\) on GLThread"));
	}

	@Test
	public void loginWithoutNameShowsTheError() {
		login("");
		assertEquals("用户名不能为空", latestMessage());
	}

	@Test
	public void logoutAndSwitchAccount() throws Exception {
		// Before any login, logout is expected to answer with an Error:未登录 dialog.
		sdk.doLoginOut();
		assertEquals("Error:未登录", latestMessage());
		login("player1");
		// Switching account must make the native side log out on the GL thread and then reopen the
		// 登录 dialog.
		sdk.switchAccount();
		assertNotNull(NativeGame.await("nativeLogoutHandler() on GLThread"));
		assertEquals("登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void buyAnswersUnpaidUnlessSetPaid() throws Exception {
		// The purchase dialog takes the product name as its title, and the price and order id as
		// its message. Confirming while unpaid must report OnBuyErr; after setAnswersPaid(true)
		// the same steps report OnBuyOK.
		sdk.buy("order-1", "gem", "宝石", 6f, 8f, 1);
		assertEquals("宝石", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals("¥6.0\norder-1", latestMessage());
		press(AlertDialog.BUTTON_POSITIVE);
		assertNotNull(NativeGame.await("OnBuyErr()"));
		Dorrevik.setAnswersPaid(true);
		sdk.buy("order-2", "gem", "宝石", 6f, 8f, 1);
		press(AlertDialog.BUTTON_POSITIVE);
		assertNotNull(NativeGame.await("OnBuyOK()"));
	}

	@Test
	public void memberCenterPagesTheOrders() {
		sdk.gotoCenter();
		assertEquals("Error:未登录", latestMessage());
		login("player1");
		// Eleven orders are one more than the first page of ten, so the footer must be visible.
		// One click on it loads the last order and hides the footer, since nothing is left to
		// load.
		for (int i = 0; i < 11; i++) {
			sdk.buy("order-" + i, "gem", "宝石", 6f, 8f, 1);
		}
		sdk.gotoCenter();
		AlertDialog center = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("player1", shadowOf(center).getTitle());
		ListView list = center.getWindow().getDecorView().findViewWithTag("orders");
		// The list wraps its adapter to hold the footer, so the order adapter has to be taken out
		// of the HeaderViewListAdapter.
		a orders = (a) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(10, orders.getCount());
		assertEquals(View.VISIBLE, orders.footer.getVisibility());
		orders.footer.performClick();
		assertEquals(11, orders.getCount());
		assertEquals(View.GONE, orders.footer.getVisibility());
	}
}
