/*
 * Splits an Alipay result string into its signed part and its signature and verifies them with Rsa
 * against Constant.RSA_ALIPAY_PUBLIC, returning one of two int codes.
 */
package com.garrivo.ron.Alipay;

/**
 * 对支付宝返回结果验签
 * 结果格式：resultStatus={...};memo={...};result={...&sign_type="RSA"&sign="..."}
 */
public class ResultChecker {
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	private String mContent;

	public ResultChecker(String content) {
		mContent = content;
	}

	public int checkSign() {
		try {
			// Example: for result={a="1"&sign_type="RSA"&sign="xyz"} the signed part is a="1" and
			// the signature is xyz.
			int start = mContent.indexOf("result={") + "result={".length();
			String result = mContent.substring(start, mContent.lastIndexOf("}"));
			String signContent = result.substring(0, result.indexOf("&sign_type="));
			int signStart = result.indexOf("sign=\"") + "sign=\"".length();
			String sign = result.substring(signStart, result.indexOf("\"", signStart));
			if (Rsa.doCheck(signContent, sign, Constant.RSA_ALIPAY_PUBLIC)) {
				return RESULT_CHECK_SIGN_SUCCEED;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return RESULT_CHECK_SIGN_FAILED;
	}
}
