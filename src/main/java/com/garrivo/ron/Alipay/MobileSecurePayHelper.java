/*
 * Checks whether the Alipay package is installed and, if not, offers to open its market page. The
 * instance keeps the activity that is used both for the package lookup and as the dialog's owner.
 */
package com.garrivo.ron.Alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.garrivo.ron.R;

/**
 * 检测支付宝安全支付服务是否安装，未安装时提示安装
 */
public class MobileSecurePayHelper {
	/**
	 * Used both for the package lookup and to build the market URI, so the two always point at the
	 * same package.
	 */
	static final String ALIPAY_PACKAGE = "com.alipay.android.app";

	private Activity mContext;

	public MobileSecurePayHelper(Activity context) {
		mContext = context;
	}

	/**
	 * Returns true at once when the package is present. Otherwise it shows the prompt and returns
	 * false without waiting, so the caller has to try again after the install, which happens
	 * outside the app.
	 */
	public boolean detectMobile_sp() {
		if (isMobile_spExist(mContext)) {
			return true;
		}
		new AlertDialog.Builder(mContext)
				.setIcon(R.drawable.info)
				.setTitle(R.string.confirm_install_hint)
				.setMessage(R.string.confirm_install)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mContext.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + ALIPAY_PACKAGE)));
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
		return false;
	}

	/**
	 * NameNotFoundException is the only sign that the package is absent, so it maps to false. The
	 * method is static so MobileSecurePayer can check without an instance.
	 */
	static boolean isMobile_spExist(Activity context) {
		try {
			context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
