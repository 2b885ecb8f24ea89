/*
 * Answers whether Wi-Fi or mobile data is connected right now, reaching the system
 * ConnectivityManager through the Context passed to the constructor. Both checks take the same
 * path: fetch the NetworkInfo for one network type and require it to be non-null, available and in
 * the CONNECTED state.
 */
package com.garrivo.ron.NetworkChecker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkChecker{
	private Context mContext = null;
	public NetworkChecker(Context context){
		this.mContext = context;
	}
	/*
	 * 判断WIFI是否可用
	 * */
	public boolean IsEnableWIFI(){
		Log.d("NetworkChecker", "IsEnableWIFI");
		ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 
		// A device without this network type gives null and so false; a network that is still
		// connecting also gives false.
		return  networkInfo != null && networkInfo.isAvailable() && networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED;
	}
	
	
	/*
	 * 判断3G(移动)网络是否可用
	 * */
	
	public boolean IsEnable3G(){
		Log.d("NetworkChecker", "IsEnable3G");
		ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); 
		return networkInfo != null && networkInfo.isAvailable() && networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED;
	}
	
	
	
}
