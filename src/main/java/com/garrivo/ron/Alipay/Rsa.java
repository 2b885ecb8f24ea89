/*
 * Signs order text and checks signatures with SHA1WithRSA. Keys come as Base64 DER strings: PKCS#8
 * for the private key and X.509 for the public key. Any error is logged and turned into null or
 * false, so callers never see an exception.
 */
package com.garrivo.ron.Alipay;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * 订单签名与验签（SHA1WithRSA，密钥为Base64编码）
 */
public class Rsa {
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	/**
	 * @return Base64编码的签名，私钥无法读取时返回null
	 */
	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(spec));
			// Both sides encode the text as UTF-8. Signer and verifier must agree on this, or text
			// with non-ASCII characters such as product names will not verify.
			signature.update(content.getBytes(StandardCharsets.UTF_8));
			// NO_WRAP leaves no line breaks in the signature, so it fits on one line inside a
			// quoted order field.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			Log.e("Rsa", "sign failed", e);
			return null;
		}
	}

	public static boolean doCheck(String content, String sign, String publicKey) {
		try {
			X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT));
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(spec));
			signature.update(content.getBytes(StandardCharsets.UTF_8));
			// Base64.DEFAULT decoding accepts line breaks, so both wrapped and unwrapped
			// signatures can be checked.
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e("Rsa", "check failed", e);
			return false;
		}
	}
}
