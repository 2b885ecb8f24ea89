/*
 * Runs the game's own update check against a local HTTP server that serves a channel version list
 * and an APK body. checkVersion writes the list into the shared answer field before
 * RoN.checkVersion fetches /update. The tests then wait for the dialog or toast, since the check
 * completes off the calling thread. Through the dialogs they check three things: the install
 * intent points at a file holding the served bytes, a forced update leaves only exit, and a newer
 * version on another channel is ignored.
 */
package com.garrivo.ron;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.garrivo.ron.dorrevik.DorreVik;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
	private static final byte[] APK = "the new game".getBytes(StandardCharsets.UTF_8);
	private HttpServer server;
	private String answer;
	private ActivityController<DorreVik> game;

	@Before
	public void setUp() throws IOException {
		// Port 0 lets the system pick a free port, and url() reads the port actually bound, so no
		// fixed port can collide.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// answer is read on each request, so it must be set before the check starts.
		server.createContext("/update", exchange -> reply(exchange, answer.getBytes(StandardCharsets.UTF_8)));
		server.createContext("/game.apk", exchange -> reply(exchange, APK));
		server.start();
		game = Robolectric.buildActivity(DorreVik.class).setup();
	}

	@After
	public void tearDown() {
		game.pause().stop().destroy();
		server.stop(0);
	}

	private static void reply(HttpExchange exchange, byte[] body) throws IOException {
		// The declared length must equal the bytes written, and close ends the exchange so the
		// client receives the whole body.
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** The backend answers a newer version for another channel, and the given one for this. */
	private void checkVersion(String version, String force) {
		// The other channel's 9.0.0 is newer than any version here, so reading that entry instead
		// of this channel's would change every outcome.
		answer = "[{\"channel\":\"other\",\"version\":\"9.0.0\"},{\"channel\":\"android_dorrevik_channel\",\"version\":\""
				+ version + "\",\"log\":\"修复\",\"forceUpdate\":\"" + force + "\",\"url\":\"" + url("/game.apk") + "\"}]";
		RoN.checkVersion(url("/update"));
	}

	@Test
	public void newerVersionIsDownloadedAndInstalled() throws Exception {
		checkVersion("1.0.1", "0");
		GameTest.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件更新", shadowOf(notice).getTitle());
		assertEquals("检测到新版本，立即更新吗？\n修复", shadowOf(notice).getMessage());
		assertEquals("稍后更新", notice.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the click's queued UI work run before the progress dialog is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("正在更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		GameTest.await(() -> shadowOf(game.get()).peekNextStartedActivity() != null);
		Intent install = shadowOf(game.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's data is a file URI, so its path opens the downloaded file directly.
		assertArrayEquals(APK, Files.readAllBytes(Paths.get(install.getData().getPath())));
	}

	@Test
	public void forcedUpdateCannotBePutOff() throws Exception {
		checkVersion("1.1.0", "1");
		GameTest.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		// With forceUpdate "1" the put-off button is hidden, not removed, so it is still found but
		// GONE.
		assertEquals(View.GONE, notice.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		notice.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("必须更新后才能继续游戏", shadowOf(exit).getMessage());
		assertEquals("退出", exit.getButton(AlertDialog.BUTTON_POSITIVE).getText());
	}

	@Test
	public void noNewerVersionForThisChannelSaysSo() throws Exception {
		checkVersion("1.0.0", "0");
		GameTest.await(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}
}
