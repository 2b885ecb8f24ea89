/*
 * Static helpers that report device and app facts: storage sizes in megabytes, device maker and
 * model, Wi-Fi MAC address, device UUID, app version name and code, and the location of the app's
 * expansion (OBB) file. Methods that need a Context take it from RoN.actInstance, so they work
 * only after the running Activity has set it. The OBB helpers chain together:
 * getVirtualObbFileFullpath joins getObbDirectory and getObbFileName, and isObbFileExist tests the
 * resulting path.
 */
package com.garrivo.ron.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.garrivo.ron.RoN;

import java.io.File;

public class GameInfo {
	/**
	 * Placed after the external storage root and before the package name to form the OBB folder.
	 */
	private static final String EXP_PATH = "/Android/obb/";
	/**
	 * return内存大小。单位为  M
	 * @return
	 */
	public static long getAvailableInternalMemorySize() {  
        File path = Environment.getDataDirectory();  
        StatFs stat = new StatFs(path.getPath());   
        long blockSize = stat.getBlockSize();  
        long availableBlocks = stat.getAvailableBlocks();  
        // Integer division truncates to whole megabytes: 1,000 free blocks of 4096 bytes is
        // 4,096,000 bytes, which is 4000 KB and then 3 MB, not 3.9.
        return availableBlocks * blockSize/1024/1024;  
    }  
  
    public static long getTotalInternalMemorySize() {  
        File path = Environment.getDataDirectory();  
        StatFs stat = new StatFs(path.getPath());   
        long blockSize = stat.getBlockSize();  
        long totalBlocks = stat.getBlockCount();  
        return totalBlocks * blockSize/1024/1024;  
    }
    
    public static boolean isExternalStorageAvailable(){
    	return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    
    public static long getAvailaleExternalSDMemorySize() {
    	// Returns 0 when external storage is not mounted, so callers cannot tell that case from a
    	// full card.
    	if(!isExternalStorageAvailable()){
    		return 0;
    	}
    	else{
    		File path = Environment.getExternalStorageDirectory();  
            StatFs stat = new StatFs(path.getPath());   
            long blockSize = stat.getBlockSize();  
            long availableBlocks = stat.getAvailableBlocks();  
            return availableBlocks * blockSize/1024/1024;
    	}
    }
    
    public static String getExternalSDPath() {
    	if(!isExternalStorageAvailable()){
    		return "";
    	}
    	else{
    		File path = Environment.getExternalStorageDirectory(); 
    		Log.e("GameInfo",path.toString());
    		return path.toString();
    	}
    }
    
    public static long getTotalExternalSDMemorySize() { 
    	if(!isExternalStorageAvailable()){
    		return 0;
    	}
    	else{
    		File path = Environment.getExternalStorageDirectory();  
            StatFs stat = new StatFs(path.getPath());   
            long blockSize = stat.getBlockSize();  
            // Despite the variable name, this holds the total block count, so the result is the
            // whole card's size in megabytes.
            long availableBlocks = stat.getBlockCount();  
            return availableBlocks * blockSize/1024/1024;
    	}
    }
    
    public static String getDeviceManuFactuer()
    {
    	return Build.MANUFACTURER;
    }
    
    public static String getDeviceModel()
    {
    	return Build.MODEL;
    }
    
    public static String getMacAddress(){
    	WifiManager wifi = (WifiManager)RoN.actInstance.getSystemService(Context.WIFI_SERVICE);  
        WifiInfo info = wifi.getConnectionInfo();
        String result = info.getMacAddress();
        // A null MAC address becomes an empty string, so callers never get null here.
        if(result == null)result = "";
        return result;
    }
    
    public static String getDeviceUUID()
    {
    	return new DeviceUuidFactory(RoN.actInstance).getDeviceUuid().toString();
    }
    
    public static String getAppVersion(){
        String versionName;
        try {
            PackageInfo info = RoN.actInstance.getPackageManager().getPackageInfo(RoN.actInstance.getPackageName(),0);
            versionName = info.versionName;
        } catch (Exception e) {
        	// null signals that the package lookup failed.
        	versionName = null;
            e.printStackTrace();
        }
    	return versionName;
    }
    static public int getAppBuild() {
        // get versionCode
    	int build = 0;
        try {
    		PackageInfo pinfo = RoN.actInstance.getPackageManager().getPackageInfo(RoN.actInstance.getPackageName(), 0);
    		build = pinfo.versionCode;
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
        // Stays 0 if the package lookup fails.
        return build;
    }
    
    public static String getObbDirectory(){
    	String packageName = RoN.actInstance.getPackageName();
    	String obbPath = "";
    	// Without mounted external storage, no folder is made and the empty string is returned.
    	if(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
    	{
    		File root = Environment.getExternalStorageDirectory();  
            File expPath = new File(root.toString() + EXP_PATH+packageName);
            if(expPath.exists() == false){
            	// Created on first use; if mkdirs fails or a plain file already has this name,
            	// isDirectory is false and the empty string is returned.
            	expPath.mkdirs();
            }
            if(expPath.isDirectory()){
            	obbPath = expPath.getPath();
            }
    	}
    	return obbPath;
    }
    
    public static String getObbFileName(){
    	String fileName = null;
    	try {
			PackageInfo pif = RoN.actInstance.getPackageManager().getPackageInfo(RoN.actInstance.getPackageName(), 0);
			// For example, versionCode 12 in package com.garrivo.ron.dorrevik gives
			// main.12.com.garrivo.ron.dorrevik.obb.
			fileName = "main."+pif.versionCode+"."+RoN.actInstance.getPackageName()+".obb";
		} catch (PackageManager.NameNotFoundException e) {
			fileName = "";
			e.printStackTrace();
		}
    	return fileName;
    }
    
    public static String getVirtualObbFileFullpath(){
    	// An empty directory from getObbDirectory makes this a path directly under the root, such
    	// as /main.12.com.garrivo.ron.dorrevik.obb.
    	return getObbDirectory() + File.separator + getObbFileName();
    }
    
    public static boolean isObbFileExist(){
    	return new File(getVirtualObbFileFullpath()).isFile();
    }
    
}
