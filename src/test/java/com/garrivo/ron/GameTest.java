/*
 * Robolectric tests of the DorreVik activity as a whole: view layout, native tick timers,
 * back-button exit, lifecycle hooks into analytics and the channel SDK, the shutdown broadcast,
 * the web view overlay, network checks, channel identity and GameInfo. NativeGame records native
 * calls and counts ticks, and is reset before each test. The static helpers poll that state while
 * idling the main looper, because timers and posted work run on other threads. Tests that end the
 * activity themselves clear game, so tearDown does not drive it a second time.
 */
package com.garrivo.ron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.garrivo.ron.WebView.JniWebViewController;
import com.garrivo.ron.dorrevik.DorreVik;
import com.garrivo.ron.util.GameInfo;
import com.garrivo.ron.util.IChannelSDK;
import com.garrivo.ron.util.NetworkChecker;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import libgame.NativeGame;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private ActivityController<DorreVik> game;

	@Before
	public void setUp() {
		NativeGame.reset();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
	}

	@After
	public void tearDown() {
		if (game != null) {
			game.pause().stop().destroy();
		}
	}

	private DorreVik launch() {
		game = Robolectric.buildActivity(DorreVik.class).setup();
		return game.get();
	}

	/**
	 * True when any log entry under tag begins with start.
	 */
	static boolean logged(String tag, String start) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.startsWith(start)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Polls up to 300 times, sleeping 10 ms and idling the main looper each round, so it waits
	 * about three seconds at most. The final assert fails the test if done never became true.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Waits until at least one second tick and more than ten millisecond ticks have been counted,
	 * which shows both timers are running.
	 */
	static void awaitTicks() throws InterruptedException {
		await(() -> NativeGame.secondTicks.get() > 0 && NativeGame.milsecondTicks.get() > 10);
	}

	/**
	 * The first sleep lets ticks already in flight land. After that the count must not change for
	 * another 100 ms.
	 */
	static void assertTicksStopped() throws InterruptedException {
		Thread.sleep(200);
		int ticks = NativeGame.milsecondTicks.get();
		Thread.sleep(100);
		assertEquals(ticks, NativeGame.milsecondTicks.get());
	}

	@Test
	public void startShowsTheGameTicksAndInitialisesTheChannel() throws Exception {
		DorreVik activity = launch();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Content holds the GL surface first and the overlay layout second; the web view test
		// relies on the overlay being at index 1.
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertTrue(content.getChildAt(1) instanceof LinearLayout);
		// With the default connected network, no dialog may appear at start.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		awaitTicks();
		// Ticks must come from the GL thread, not the main thread.
		assertEquals("GLThread", NativeGame.tickThread);
		game.pause();
		assertTrue(logged("Dorrevik", "pause"));
		game.resume();
	}

	@Test
	public void startWithoutNetworkShowsTheAlert() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active default network, launch is expected to open the 网络错误 alert with a single
		// 确定 button.
		shadowOf(cm).setDefaultNetworkActive(false);
		launch();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络错误", shadowOf(alert).getTitle());
		assertEquals("网络未连接，请设置网络", shadowOf(alert).getMessage());
		assertEquals("确定", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText());
	}

	@Test
	public void backTwiceWithinTwoSecondsFinishes() throws Exception {
		DorreVik activity = launch();
		// The first press only shows the tip. The next press comes 2100 ms later, outside the
		// two-second window, so it acts as a new first press and shows the tip again. The third
		// press, 1500 ms after that, falls inside the window and finishes the activity.
		activity.onBackPressed();
		assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		ShadowSystemClock.advanceBy(Duration.ofMillis(2100));
		activity.onBackPressed();
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(activity.isFinishing());
		ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		// finishing by back ends the process on destroy: only the timers are stopped here
		activity.onShutDown();
		// Cleared so tearDown does not drive the finished activity through destroy.
		game = null;
	}

	@Test
	public void backKeyShowsTheExitTip() {
		// keyHandler must send KEYCODE_BACK to the same exit tip that onBackPressed shows.
		launch().keyHandler(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lifecycleReachesUmengAndTheChannel() throws Exception {
		DorreVik activity = launch();
		final IChannelSDK sdk = activity._SdkChannelController;
		final List<String> sdkCalls = new ArrayList<>();
		// A dynamic proxy records each IChannelSDK method name and forwards the call to the real
		// controller, so the order of lifecycle calls can be checked.
		activity._SdkChannelController = (IChannelSDK) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {IChannelSDK.class}, (proxy, method, args) -> {
					sdkCalls.add(method.getName());
					return method.invoke(sdk, args);
				});
		game.pause();
		assertTrue(logged("MobclickAgent", "session end"));
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		// The process list is emptied before stop; with it empty, the restart is expected to add
		// showPausePage after onActResume.
		shadowOf(am).setProcesses(Collections.emptyList());
		game.stop();
		game.restart().start().resume();
		assertTrue(logged("MobclickAgent", "session start"));
		assertEquals(List.of("onActPause", "onActResume", "showPausePage"), sdkCalls);

		awaitTicks();
		// A full teardown must reach the SDK's destroy, log destroy, call appDestory and
		// nativeOnShutDown in native code, and stop both timers.
		game.pause().stop().destroy();
		game = null;
		assertTrue(sdkCalls.contains("destroy"));
		assertTrue(logged("Dorrevik", "destroy"));
		assertNotNull(NativeGame.await("appDestory()"));
		assertNotNull(NativeGame.await("nativeOnShutDown()"));
		assertTicksStopped();
	}

	@Test
	public void shutdownBroadcastStopsTheTimers() throws Exception {
		launch();
		awaitTicks();
		// The system shutdown broadcast goes through Receiver to the activity and must stop the
		// ticks while the activity is still alive.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTicksStopped();
	}

	@Test
	public void webViewIsPlacedLoadedAndRemoved() {
		launch();
		JniWebViewController web = (JniWebViewController) RoN.getJNIWebViewController();
		// The first two values become the left and top margins of the web view, and the last two
		// its width and height.
		web.displayWebView(10, 20, 300, 200);
		ViewGroup content = game.get().findViewById(android.R.id.content);
		LinearLayout overlay = (LinearLayout) content.getChildAt(1);
		WebView view = (WebView) overlay.getChildAt(0);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		assertEquals(List.of(10, 20, 300, 200), List.of(params.leftMargin, params.topMargin, params.width, params.height));
		web.updateURL("http://127.0.0.1/notice.html");
		assertEquals("http://127.0.0.1/notice.html", shadowOf(view).getLastLoadedUrl());
		web.removeWebView();
		// Removal empties the overlay layout, so no child is left.
		assertEquals(0, overlay.getChildCount());
	}

	@Test
	public void networkChecksTrueOnlyForAConnectedNetworkOfTheirKind() {
		launch();
		NetworkChecker checker = (NetworkChecker) RoN.getJNINetCheckController();
		// Both NetworkChecker classes are checked against the same connectivity state and must
		// agree.
		com.garrivo.ron.NetworkChecker.NetworkChecker other = new com.garrivo.ron.NetworkChecker.NetworkChecker(game.get());
		ConnectivityManager cm = (ConnectivityManager) game.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only a CONNECTED network counts: connected WiFi gives true, mobile that is still
		// connecting gives false, and no network info at all gives false.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTING));
		assertTrue(checker.IsEnableWIFI());
		assertTrue(other.IsEnableWIFI());
		assertFalse(checker.IsEnable3G());
		assertFalse(other.IsEnable3G());
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertFalse(checker.IsEnable3G());
		assertFalse(other.IsEnable3G());
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		assertFalse(checker.IsEnableWIFI());
		assertFalse(other.IsEnableWIFI());
	}

	@Test
	public void channelIdentity() {
		launch();
		assertEquals("android_dorrevik_channel", RoN.getPlatformDesc());
		// Platform description and id are fixed for this channel build.
		assertEquals(110, ((IChannelSDK) RoN.getJNISdkController()).getPlatformID());
	}

	@Test
	public void gameInfoDescribesDeviceAndApp() throws Exception {
		DorreVik activity = launch();
		assertEquals("1.0.0", GameInfo.getAppVersion());
		assertEquals(1, GameInfo.getAppBuild());
		// Without mounted external storage, the obb directory is empty. Once storage is mounted,
		// it is the Android/obb/<package> path under external storage.
		assertEquals("", GameInfo.getObbDirectory());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String dir = Environment.getExternalStorageDirectory() + "/Android/obb/com.garrivo.ron.dorrevik";
		assertEquals(dir, GameInfo.getObbDirectory());
		// The name follows main.<build>.<package>.obb, with build 1.
		assertEquals("main.1.com.garrivo.ron.dorrevik.obb", GameInfo.getObbFileName());
		assertFalse(GameInfo.isObbFileExist());
		// Creating the file at the virtual full path is enough for isObbFileExist to turn true.
		assertTrue(new File(GameInfo.getVirtualObbFileFullpath()).createNewFile());
		assertTrue(GameInfo.isObbFileExist());

		// Robolectric's shadow StatFs uses 4096-byte blocks. So 262144 available blocks is 1 GiB
		// and comes back as 1024, and 524288 total blocks comes back as 2048; both sizes are
		// reported in megabytes.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 524288, 1000, 262144);
		assertEquals(1024, GameInfo.getAvailableInternalMemorySize());
		assertEquals(2048, GameInfo.getTotalInternalMemorySize());

		WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
		// A null MAC from WifiInfo must come back as an empty string.
		shadowOf(wifiInfo).setMacAddress(null);
		shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
		assertEquals("", GameInfo.getMacAddress());

		// 36 characters is the standard UUID text form, and a second call must return the same
		// value.
		String uuid = GameInfo.getDeviceUUID();
		assertEquals(36, uuid.length());
		assertEquals(uuid, GameInfo.getDeviceUUID());
	}
}
