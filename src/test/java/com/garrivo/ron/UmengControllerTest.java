package com.garrivo.ron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.garrivo.ron.Umeng.UmengController;
import com.garrivo.ron.dorrevik.DorreVik;
import com.umeng.update.UmengUpdateAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UmengControllerTest {
	private ActivityController<DorreVik> game;
	private UmengController umeng;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume before the controller is
		// built on it.
		game = Robolectric.buildActivity(DorreVik.class).setup();
		umeng = new UmengController(game.get());
		setWifi(NetworkInfo.State.CONNECTED);
	}

	@After
	public void tearDown() {
		game.pause().stop().destroy();
		// The server version is static in UmengUpdateAgent, so without this reset it would carry
		// into the next test.
		UmengUpdateAgent.setServerVersion(null, null);
	}

	private void setWifi(NetworkInfo.State state) {
		ConnectivityManager cm = (ConnectivityManager) game.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				null, ConnectivityManager.TYPE_WIFI, 0, true, state));
	}

	private AlertDialog update(String serverVersion) {
		UmengUpdateAgent.setServerVersion(serverVersion, "新内容");
		umeng.doUmengVersionUpdate();
		// The update answer is posted to the main looper, so until the looper idles no dialog or
		// toast exists yet.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void newerMinorVersionIsEnforced() {
		AlertDialog enforced = update("1.1.0");
		// 1.1.0 against 1.0.0 differs in the second part, so a gate dialog must come before
		// Umeng's. Back must not close it, and only its positive button leads on to Umeng's
		// dialog.
		assertNotEquals("新版本 1.1.0", shadowOf(enforced).getTitle());
		enforced.onBackPressed();
		assertTrue(enforced.isShowing());
		enforced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog umengDialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本 1.1.0", shadowOf(umengDialog).getTitle());
		assertEquals("新内容", shadowOf(umengDialog).getMessage());
	}

	@Test
	public void newerPatchVersionShowsUmengDialogAtOnce() {
		assertEquals("新版本 1.0.1", shadowOf(update("1.0.1")).getTitle());
	}

	@Test
	public void sameVersionShowsNothing() {
		assertNull(update("1.0.0"));
		assertEquals(0, ShadowToast.shownToastCount());
		assertTrue(GameTest.logged("\ufffd\ufffd\u02be", ""));
	}

	@Test
	public void withoutWifiOrAnswerItToasts() {
		setWifi(NetworkInfo.State.DISCONNECTED);
		assertNull(update("1.1.0"));
		assertEquals(1, ShadowToast.shownToastCount());
		setWifi(NetworkInfo.State.CONNECTED);
		// A null version gives status 3, which must also toast, and neither case may open any
		// dialog.
		update(null);
		assertEquals(2, ShadowToast.shownToastCount());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void sessionsAndFeedback() {
		umeng.activityResume();
		umeng.activityPause();
		assertTrue(GameTest.logged("MobclickAgent", "session end com.garrivo.ron.dorrevik.DorreVik"));
		umeng.doUmengFeedBack();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(GameTest.logged("ronlog", "static Function is OK"));
	}
}
