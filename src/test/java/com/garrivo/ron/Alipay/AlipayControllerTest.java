/*
 * Robolectric tests that drive AlipayController inside a freshly set-up DorreVik activity. Whether
 * Alipay is installed is controlled through the shadow package manager. The Rsa sign and check
 * pair and ResultChecker are checked with throwaway key pairs. Each test builds its own activity
 * and tears it down afterwards, so dialogs and receivers from one test do not carry into the next.
 */
package com.garrivo.ron.Alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.garrivo.ron.R;
import com.garrivo.ron.dorrevik.DorreVik;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AlipayControllerTest {
	/**
	 * Package-added broadcast for the Alipay package. The test sends it by hand after
	 * installAlipay so the controller's receiver learns of the install.
	 */
	private static final Intent ALIPAY_ADDED = new Intent(Intent.ACTION_PACKAGE_ADDED,
			Uri.parse("package:com.alipay.android.app"));
	private ActivityController<DorreVik> game;

	@Before
	public void setUp() {
		game = Robolectric.buildActivity(DorreVik.class).setup();
	}

	@After
	public void tearDown() {
		game.pause().stop().destroy();
	}

	/**
	 * Registering a bare PackageInfo is enough for getPackageInfo lookups, such as
	 * MobileSecurePayHelper.isMobile_spExist, to succeed.
	 */
	private void installAlipay() {
		PackageInfo alipay = new PackageInfo();
		alipay.packageName = "com.alipay.android.app";
		shadowOf(game.get().getPackageManager()).installPackage(alipay);
	}

	/**
	 * Checks only the icon and the positive button text of the latest dialog, not its title or
	 * message.
	 */
	private static void assertInfoDialog() {
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(R.drawable.infoicon, shadowOf(info).getIconId());
		assertEquals("确定", info.getButton(AlertDialog.BUTTON_POSITIVE).getText());
	}

	@Test
	public void payWithoutAlipayPromptsInstallThenRetries() {
		AlipayController alipay = new AlipayController(game.get());
		// With no Alipay package, pay is expected to show the install prompt instead of starting a
		// payment.
		alipay.pay("trade-1", "宝石", "60 宝石", 6f);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示", shadowOf(prompt).getTitle());
		// Confirming the prompt must start the market page for the Alipay package; idling runs
		// anything the click posted before the started activity is read.
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.alipay.android.app",
				shadowOf(game.get()).getNextStartedActivity().getDataString());

		installAlipay();
		// Once the package is installed and the broadcast is delivered, the controller is expected
		// to carry on without a second pay call and end on the info dialog.
		RuntimeEnvironment.getApplication().sendBroadcast(ALIPAY_ADDED);
		shadowOf(Looper.getMainLooper()).idle();
		assertInfoDialog();
		// dispose must unregister the package-added receiver, which the empty receiver list
		// confirms.
		alipay.dispose();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(ALIPAY_ADDED).isEmpty());
	}

	@Test
	public void payWithAlipayInstalledRefusesWithoutPartner() {
		installAlipay();
		// With Alipay present, the flow still stops at the info dialog, which the test name ties
		// to a missing partner.
		new AlipayController(game.get()).pay("trade-1", "宝石", "60 宝石", 6f);
		assertInfoDialog();
	}

	@Test
	public void rsaSignatureVerifiesOnlyWithItsKey() throws Exception {
		// Two independent pairs, so one signature can be checked against its own public key and
		// against an unrelated one.
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		KeyPair other = generator.generateKeyPair();
		String content = "partner=\"p\"&out_trade_no=\"trade-1\"";
		String sign = Rsa.sign(content, Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.DEFAULT));
		assertTrue(Rsa.doCheck(content, sign, Base64.encodeToString(pair.getPublic().getEncoded(), Base64.DEFAULT)));
		assertFalse(Rsa.doCheck(content, sign, Base64.encodeToString(other.getPublic().getEncoded(), Base64.DEFAULT)));
		// An unusable private key makes sign log the error and return null instead of throwing.
		assertNull(Rsa.sign(content, ""));
		// The signature is valid for the generated pair, but checkSign verifies with
		// Constant.RSA_ALIPAY_PUBLIC, so the expected result is 1, RESULT_CHECK_SIGN_FAILED. The
		// string still runs through the resultStatus, memo and result parsing.
		assertEquals(1, new ResultChecker("resultStatus={9000};memo={};result={" + content
				+ "&sign_type=\"RSA\"&sign=\"" + sign + "\"}").checkSign());
	}
}
