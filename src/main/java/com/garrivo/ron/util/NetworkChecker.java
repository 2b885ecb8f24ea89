/*
 * Reports whether Wi-Fi or mobile data is connected through static checks that reach the system
 * ConnectivityManager via RoN.actInstance. Each check returns true only when the network's info
 * exists, is available and is in the CONNECTED state.
 */
package com.garrivo.ron.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.garrivo.ron.RoN;

public class NetworkChecker{
	private Context mContext = null;
	public NetworkChecker(Context context){
		this.mContext = context;
	}
	/*
	 * 判断WIFI是否可用
	 * */
	public static boolean IsEnableWIFI(){
		Log.d("NetworkChecker", "IsEnableWIFI");
		// RoN.actInstance must already be set, as DorreVik.onCreate does, or this call fails.
		ConnectivityManager connMgr = (ConnectivityManager) RoN.actInstance.getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 
		return  networkInfo != null && networkInfo.isAvailable() && networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED;
	}
	
	
	/*
	 * 判断3G(移动)网络是否可用
	 * */
	
	public static boolean IsEnable3G(){
		Log.d("NetworkChecker", "IsEnable3G");
		ConnectivityManager connMgr = (ConnectivityManager) RoN.actInstance.getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return networkInfo != null && networkInfo.isAvailable() && networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED;
	}
	
	
	
}
