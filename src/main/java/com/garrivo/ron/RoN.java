/*
 * Main Cocos2d-x activity that loads the "game" native library and holds the controllers native
 * code reaches. onCreate stores the instance in `actInstance`, and the static getJNI* methods cast
 * it back to RoN to return a controller. Lifecycle callbacks are forwarded to the Umeng and
 * channel-SDK controllers. The foreground flag is cleared in onStop or onShutDown, which makes the
 * next onResume show the SDK pause page. Back presses exit only when two arrive within 2000 ms,
 * and onDestroy tears the controllers down before clearing `actInstance`.
 */
package com.garrivo.ron;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.garrivo.ron.Umeng.UmengController;
import com.garrivo.ron.WebView.JniWebViewController;
import com.garrivo.ron.util.IChannelSDK;
import com.garrivo.ron.util.NetworkChecker;
import com.garrivo.ron.util.TimerJavaToC;
import com.garrivo.ron.util.UpdateManager;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class RoN extends Cocos2dxActivity{
	/**
	 * Set in onCreate and cleared in onDestroy. The static getters cast it to RoN, so calling them
	 * before onCreate or after onDestroy throws NullPointerException.
	 */
	public static Activity actInstance = null;
	
	//webview  var
	private JniWebViewController _webController;
	
	//timer var
	private TimerJavaToC _timerController;

	//net chk
	private NetworkChecker _netchkController;
	
	//Umeng
	private UmengController _umengController;

	protected IChannelSDK _SdkChannelController;
	private boolean mIsAppForeground = true;
	private boolean mbShutDown = false;
	private boolean mbAppExit = false;
	protected long exitTime = 0;
	
	static {
        // Loads the library when the class is initialised, before any native method declared below
        // can be called. A missing library fails here with UnsatisfiedLinkError.
        System.loadLibrary("game");
    }
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		actInstance = this;
		// The no-network dialog is shown asynchronously, so controller creation below continues
		// while it is open.
		checkNetwork(this);
		 //easy java instance
		 _timerController = new TimerJavaToC(this);
		//webview 
		 _webController = new JniWebViewController(this);
		 //net chk
		 _netchkController = new NetworkChecker(this);
		//Umeng
		 _umengController = new UmengController(this);
		 //渠道sdk
		 _SdkChannelController = getSDK();
		 //初始化
		_SdkChannelController.initSDK();
	}
	public static Object getJavaActivity() {
		return actInstance;
    }
	@Override
    public Cocos2dxGLSurfaceView onCreateView() {
        final Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests 5/6/5 RGB bits, no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }
	 
	//C++调用js使用的方法
	public static Object getJNIWebViewController() {
		return  ((RoN)actInstance).getWebViewController();
	}
	
	
	public JniWebViewController getWebViewController() {
		return _webController;
	}
	
	public static Object getJNINetCheckController() {
		return ((RoN)actInstance).getNetCheckController();
	}
	
	public NetworkChecker getNetCheckController() {
		return _netchkController;
	}
	
	protected IChannelSDK getSDK() {
		Log.e("", "Must been overwrite!");
		return _SdkChannelController;
	}

	/**
	 * Reads the GAME_CHANNEL meta-data from the manifest. "null_channel" is returned only when the
	 * package lookup fails. The manifest must declare a meta-data block, otherwise metaData is
	 * null and the call throws.
	 */
	public static String getPlatformDesc() {
		try {
			ApplicationInfo ai = actInstance.getPackageManager().getApplicationInfo(
					actInstance.getPackageName(), PackageManager.GET_META_DATA);
			return ai.metaData.getString("GAME_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "null_channel";
		}
	}

	//c++调用sdk接口卖用方法--全平台一致
	public static Object getJNISdkController() {
		return ((RoN)actInstance).getChannelSdk();
    }

	//返回sdk的接口类
	public Object getChannelSdk() {
        return _SdkChannelController;
    }

	/**
	 * The channel is read on the calling thread, and the update check itself is posted to the UI
	 * thread.
	 */
	public static void checkVersion(final String URL){
		final String platform = getPlatformDesc();
		actInstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UpdateManager.getInstance(actInstance).checkUpdate(platform, URL);	        
			}
		});
	}

	//按键监听事件
	public void keyHandler(int keyCode, KeyEvent event) 
	{ 
	    // The first back press shows the tip and records the time, and a second press within 2000
	    // ms exits. For example, a press at t=10000 followed by one at 11500 (gap 1500) exits,
	    // while a second press at 12500 (gap 2500) shows the tip again and resets the timer.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) { 
	    	if(System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(getApplicationContext(), R.string.app_exit_time_tips, Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
	    } 
	}
	@Override
	public void onBackPressed() {
		if(System.currentTimeMillis() - exitTime > 2000) {
			Toast.makeText(getApplicationContext(), R.string.app_exit_time_tips, Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			finish();
			// Unlike keyHandler, this does not exit at once. The flag makes onDestroy call
			// System.exit after its cleanup.
			mbAppExit = true;
		}
	} 
	//检测网络连接是否正常
	public boolean isConnectedNetwork() {
		  ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		        if (connectivity != null) {  
		            NetworkInfo info[] = connectivity.getAllNetworkInfo();  
		            if (info != null) {  
		                for (int i = 0; i < info.length; i++) {  
		                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {  
		                        return true;  
		                    }  
		                }  
		            }  
		        }
		        return false;
		}

	private void checkNetwork(final Context context) {
		if(isConnectedNetwork() == false) {
			new AlertDialog.Builder(context)
			.setTitle(R.string.net_wrong)
			.setMessage(R.string.net_connect)
			.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					Intent intent;
					// Above API 10 the wireless settings action is used; on older versions the
					// settings component is started explicitly.
					if( android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1 ) {
						intent = new Intent(
								android.provider.Settings.ACTION_WIRELESS_SETTINGS);
					} else {  
						intent = new Intent();
						ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
						intent.setComponent(comp);
						intent.setAction("android.intent.action.VIEW" );
					}
					context.startActivity(intent);
					//关闭当前的进程
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
			}).show();
		}
	}

	/**
	 * These native methods resolve against the library loaded in the static block.
	 */
	public static native void nativeRegistCallback( String code,
	                                                        String uid,
	                                                        String username,
	                                                        String sessionId,
	                                                        String timespan);
	public static native void nativeChangeCallback(String token,
	                                                String username);
	public static native void nativeLoginCallback(  String code,
	                                                        String uid,
	                                                        String username,
	                                                        String sessionId,
	                                                        String timespan);
	public static native void nativeGuestLoginCallback( String code,
	                                                            String uid,
	                                                            String username,
	                                                            String sessionId);
	public static native void nativeGuestSecondCallback( String code,
	                                                             String uid,
	                                                             String username,
	                                                             String sessionId);
	public static native void nativeLogoutHandler();
	public static native void nativeBindCallback(String code,
	                                                String status,
	                                                String cardtype,
	                                                String msg,
	                                                String idcard);
	public static native void OnUserInfoChange(final String userinfo);
	
	public static native int  nativeGetServiceid();
	
	public static native void nativeMessageCallback( String message);
	
	public static native void OnBuyOK();
	public static native void OnBuyErr();
	
	public static native void nativeOnloginOK(String code,
											  String userId,
											  String imsi,
											  int code_num);

	public static native void appDestory();


	@Override
	public void onDestroy() {
		// Timer threads, the web view and the SDK are shut down before native code is told, and
		// actInstance is cleared last. The static getters therefore work until the very end of
		// teardown.
		super.onDestroy();
		_timerController.stopAllThread();
		_webController.dispose();
		_umengController = null;
		_SdkChannelController.destroy();
		_SdkChannelController = null;
		mIsAppForeground = false;
		appDestory();
		Receiver.nativeOnShutDown();
		actInstance = null;
		if(mbAppExit){
			System.exit(0);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		_umengController.activityPause();
		_SdkChannelController.onActPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.v("RoN Activity", "onStop");
		// The flag is cleared only when no process of this package is in the foreground, for
		// example after the home key. A dialog covering the activity leaves it set.
		if(!isAppOnForeground()) {
			mIsAppForeground = false;		
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		_umengController.activityResume();
		_SdkChannelController.onActResume();
		// The pause page is shown once per return from the background, and the flag is then
		// restored.
		if(mIsAppForeground == false) {
			_SdkChannelController.showPausePage();
			mIsAppForeground = true;		
		}
	}
	
	//程序是否在最前端运行  
	public boolean isAppOnForeground() {
		// Looks for a running process whose name equals the package name with
		// IMPORTANCE_FOREGROUND. A null process list counts as not foreground.
		boolean ret = false;
		ActivityManager activityManager = (ActivityManager)
				getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);  
		String packageName = getApplicationContext().getPackageName();  
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();  
		if (appProcesses == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName) &&
					appProcess.importance ==
					ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				ret = true;
				break;
			}
		}
		return ret;
	}
	/**
	 * Clearing the foreground flag here makes the next onResume show the SDK pause page.
	 */
	public void onShutDown(){
		mIsAppForeground = false;
		mbShutDown = true;
		_timerController.stopAllThread();
	}
	
}
