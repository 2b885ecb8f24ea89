/*
 * Connects the Dorrevik account and payment SDK to the game's IChannelSDK interface. SDK dialogs
 * are opened on the Android UI thread through RoN.actInstance.runOnUiThread. Login and logout
 * results are queued to native code on the Cocos2d-x GL thread. initSDK must run before doLogin,
 * doLoginOut, gotoCenter or buy, because those use the SDK field without a null check. destroy
 * releases the SDK and clears that field.
 */
package dorrevik;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.dorrevik.CallbackListener;
import com.dorrevik.Dorrevik;
import com.dorrevik.DorrevikError;
import com.dorrevik.util.Util;
import com.garrivo.ron.RoN;
import com.garrivo.ron.util.IChannelSDK;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class Sdk_dorrevik implements IChannelSDK {
	private static final String mStrChannel = "android_dorrevik_channel";
	private Dorrevik dorrevik;
	private Activity ctx;
	/**
	 * Fixed channel id that getPlatformID reports, 110.
	 */
	private static final int msiChanelID = 110;

	public Sdk_dorrevik(Activity act) {
		ctx = act;
	}

	/**
	 * Passes the login result to native code through the GL view's event queue, so nativeOnloginOK
	 * runs on the GL thread rather than on the thread the SDK callback arrives on.
	 */
	protected void OnloginOK(final String uid, final String sid,
			final String nickname, final int type) {
		final Cocos2dxGLSurfaceView view = Cocos2dxGLSurfaceView.getInstance();
		view.queueEvent(new Runnable() {
			@Override
			public void run() {
				RoN.nativeOnloginOK(uid, sid, nickname, type);

			}
		});
	}

	@Override
	public void initSDK() {
		// Creates the SDK instance bound to this activity; every later SDK call here depends on
		// it.
		dorrevik = Dorrevik.getInstance(ctx, "YOUR_MERCHANT_ID", "YOUR_APP_ID", "2", "YOUR_APP_KEY");

		dorrevik.showDorrevikIconAfterLogined(true);
	}

	@Override
	public int getPlatformID() {
		return msiChanelID;
	}

	@Override
	public void doLogin() {
		Log.v("Sdk", "doLogin");
		RoN.actInstance.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				dorrevik.openLoginDialog(ctx, new CallbackListener() {

					public void onLoginSuccess(Bundle result) {
						String uid = result.getString("dj_mid");// 当前登录会员id
						String name = result.getString("dj_username");// 当前登录会员用户名
						String sid = result.getString("dj_token");// 当前登录的sid

						// The Bundle keys dj_mid, dj_username and dj_token feed uid, name and sid.
						// OnloginOK takes sid before nickname, so the argument order differs from
						// the extraction order.
						OnloginOK(uid, sid, name, 0);
					}

					public void onLoginError(DorrevikError error) {
						// Concatenating with "" turns a null message into the text "null" instead
						// of passing null to the alert.
						Util.alert(ctx, "" + error.getMErrorMessage());
					};

					public void onError(Error error) {
						Util.alert(ctx, "" + error.getMessage());
					}
				});
			}
		});

	}

	@Override
	public void doLoginOut() {
		RoN.actInstance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				dorrevik.logout(ctx, new CallbackListener() {
					public void onLogoutSuccess() {
						Cocos2dxGLSurfaceView view = Cocos2dxGLSurfaceView
								.getInstance();
						// A successful logout is reported to native code on the GL thread, the
						// same way login is.
						view.queueEvent(new Runnable() {
							@Override
							public void run() {
								RoN.nativeLogoutHandler();
							}
						});
					}

					public void onLogoutError(DorrevikError error) {
						// 注销失败
						Util.alert(ctx, "Error:" + error.getMErrorMessage());
					};

					public void onError(Error error) {
						Util.alert(ctx, "Error:" + error.getMessage());
					}
				});
			}
		});
	}

	@Override
	public void switchAccount() {
		// Both calls only post runnables to the UI thread in this order, so the logout request
		// starts before the login dialog opens. Neither call waits for the other's callback.
		doLoginOut();
		doLogin();
	}

	@Override
	public void tellLoginServerUrl(String sUrl) {
	}

	@Override
	public void showQuitPage() {

	}

	@Override
	public boolean isUMengUpdate() {
		// Returns false, so this channel reports that it does not take part in the UMeng update
		// check.
		return false;
	}

	@Override
	public void onActPause() {
		// The null check lets lifecycle events arrive before initSDK or after destroy without
		// failing.
		if (dorrevik != null) {
			dorrevik.pause();
		}
	}

	@Override
	public void onActResume() {
		if (dorrevik != null) {
			dorrevik.resume(ctx);
		}
	}

	@Override
	public void feedBack() {
	}

	@Override
	public void gotoCenter() {
		Log.v("Sdk", "gotoCenter");
		RoN.actInstance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				dorrevik.openMemberCenterDialog(ctx, new CallbackListener() {
					// The switch-account callback only logs, and the game is not told about it.
					public void onSwitchAccountAndRestart() {
						// 切换账号重启游戏/登出回调
						Log.i("dev_tag", "onSwitchAccountAndRestart");

					}

					;

					public void onMemberCenterError(DorrevikError error) {
						// 进入会员中心失败
						Util.alert(ctx, "Error:" + error.getMErrorMessage());
					};

					public void onError(Error error) {
						Util.alert(ctx, "Error:" + error.getMessage());
					}

				});

			}

		});
	}

	@Override
	public void gotoBBS() {

	}

	@Override
	public void share(int num) {
	}

	@Override
	public void buy(final String orderID, final String productId,
			final String productName, final float productPrice,
			final float productOrginalPrice, final int count) {
		RoN.actInstance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				dorrevik.openPaymentDialog(ctx, productPrice, productName,
						orderID, new CallbackListener() {
							// Payment results call RoN directly on the callback thread rather than
							// being queued to the GL thread as login results are. Success maps to
							// OnBuyOK and a payment error maps to OnBuyErr.
							public void onPaymentSuccess(String outOrderNO) {
								RoN.OnBuyOK();
							};

							public void onPaymentError(DorrevikError error,
									String outOrderNO) {
								RoN.OnBuyErr();
							};

							public void onError(Error error) {
								Util.alert(ctx, "Error:" + error.getMessage());
							}
						});

			}

		});
	}

	@Override
	public void destroy() {
		if (dorrevik != null) {
			dorrevik.destroy();
			// Clearing the field makes later pause, resume and destroy calls no-ops.
			dorrevik = null;
		}
	}

	@Override
	public void showPausePage() {

	}

	@Override
	public void bindAccount() {

	}

	@Override
	public boolean toOfficeUser() {
		return true;
	}

	@Override
	public void registUser(String nickname, String pwd) {

	}

	@Override
	public void loginUser(String nickname, String pwd) {

	}

	@Override
	public void bindUser(String nickname, String pwd, String uuid) {

	}

	@Override
	public void guestLogin(String mStrChanneluserid) {

	}

	@Override
	public void guestLoginSecond(String mStrChanneluserid) {

	}

	@Override
	public void changeUser(String nickname, String pwd, String newPwd) {

	}

	@Override
	public void buyForLemon(String sid, String orderId) {

	}

	@Override
	public void buyForLemonTwan(String sid, String productName, String orderId,
			float amount) {

	}

	@Override
	public void sendGameServiceIdToMogoo(String serviceId) {

	}
}
