/*
 * Wraps the Umeng SDK for one Activity: update checking with a custom forced-update dialog,
 * session timing, and a feedback entry point that only logs. doUmengVersionUpdate turns off the
 * SDK's automatic popup and handles the result itself. It compares the offered version with the
 * installed one to choose between a dialog the user must answer and the SDK's own update dialog.
 * activityPause and activityResume pass the Activity's lifecycle on to MobclickAgent.
 */
package com.garrivo.ron.Umeng;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.garrivo.ron.util.GameInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class UmengController {
	
	private Activity mActivity;
	/**
	 * Message code handled by the local Handler in doUmengFeedBack.
	 */
	private static final int HANDLER_GOTO_UMENG_FEEDBACK = 0;
	//友盟更新信息
	private UpdateResponse umengUpdateInfo;
	
	public UmengController(Activity activity) {
		mActivity = activity;
		init();
	}
	
	private void init()
	{
	}
	/**
	 * 做版本更新
	 */
	public void doUmengVersionUpdate()
	{
		UmengUpdateAgent.update(mActivity);
		// With the automatic popup off, only the listener below decides which dialog appears.
		UmengUpdateAgent.setUpdateAutoPopup(false);  
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				// Kept in a field so the forced dialog's confirm button can show this same
				// response later.
				umengUpdateInfo = updateInfo;
	            switch (updateStatus) {
		            case 0: // has update
		            	boolean isEnforceVersion = false;
		            	// Versions are compared as dot-separated major.minor.patch numbers; an
		            	// offered version with fewer than three parts forces the update.
		            	String[] sarray = updateInfo.version.split("\\.");
		            	if(sarray.length < 3)
		            	{
		            		isEnforceVersion = true;
		            	}
		            	else
		            	{
		            		String[] carray = GameInfo.getAppVersion().split("\\.");
		            		if(carray.length<3)
		            		{
		            			isEnforceVersion = true;
			            	}
		            		else
		            		{
				        		// Only a higher major, or an equal major with a higher minor,
				        		// forces the update; a patch difference never does. For example,
				        		// offered 2.0.0 against installed 1.9.9 forces, 1.3.0 against
				        		// 1.2.5 forces, and 1.2.7 against 1.2.5 takes the normal dialog.
				        		int a1 = Integer.parseInt(sarray[0]);
				        		int b1 = Integer.parseInt(sarray[1]);
				        		int c1 = Integer.parseInt(sarray[2]);
				        		int a2 = Integer.parseInt(carray[0]);
				        		int b2 = Integer.parseInt(carray[1]);
				        		int c2 = Integer.parseInt(carray[2]);
				        		if(a1>a2)
				        		{
				        			isEnforceVersion = true;
				        		}
				        		else if(a1 == a2)
				        		{
				        			if(b1>b2)
				        			{
				        				isEnforceVersion = true;
				        			}
				        			else if(b1 == b2)
				        			{
					        			if(c1>c2)
					        			{
					        				isEnforceVersion = false;
					        			}
				        			}
				        		}
		            		}
		            	}
		            	if(isEnforceVersion)
		            	{
		            		 AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		            		 // Not cancelable, so the back key or an outside tap cannot close it
		            		 // and the user must pick one of the two buttons.
		            		 builder.setCancelable(false);
		            		 builder.setMessage("\ufffd\ufffd\u01ff\ufffd\u01b0\u6c7e\ufffd\ufffd\ufffd\u00a3\ufffd\u0221\ufffd\ufffd\ufffd\u02f3\ufffd\ufffd\ufffd\ufffd\ufffd");
		            		 builder.setTitle("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02be");
		            	     builder.setPositiveButton("\ufffd\ufffd\ufffd\ufffd", new android.content.DialogInterface.OnClickListener() {  
		            	            public void onClick(DialogInterface dialog, int which) {  
		            	                dialog.dismiss();
		            	                UmengUpdateAgent.showUpdateDialog(mActivity, umengUpdateInfo);  
		            	            }  
		            	        }); 
		            	     builder.setNegativeButton("\u0221\ufffd\ufffd", new android.content.DialogInterface.OnClickListener() {  
		            	            @Override  
		            	            public void onClick(DialogInterface dialog, int which) {  
		            	                dialog.dismiss();
		            	                
		            	                // Declining a forced update ends the app: the process is
		            	                // killed, with System.exit as a second step.
		            	                android.os.Process.killProcess(android.os.Process.myPid());
		            	                System.exit(0);
		            	            }  
		            	        });  
		            	     builder.create().show();
		            	}
		            	else
		            	{
		            		// Non-forced updates go straight to the SDK's own update dialog.
		            		UmengUpdateAgent.showUpdateDialog(mActivity, updateInfo);
		            	}
		            	break;
		            case 1: // has no update
		            	Log.e("\ufffd\ufffd\u02be","\u00fb\ufffd\u0438\ufffd\ufffd\ufffd");
		            	break;
		            case 2: // none wifi
		                Toast.makeText(mActivity, "\u00fb\ufffd\ufffdwifi\ufffd\ufffd\ufffd\u04e3\ufffd \u05bb\ufffd\ufffdwifi\ufffd\u00b8\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
		                break;
		            case 3: // time out
		                Toast.makeText(mActivity, "\ufffd\ufffd\u02b1", Toast.LENGTH_SHORT).show();
		                break;
		           }
			}
		});
	}
	/**
	 * 用户反馈入口，目前只输出日志
	 */
	public void doUmengFeedBack()
	{
		Message msg = new Message();
		msg.what = HANDLER_GOTO_UMENG_FEEDBACK;
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one, such as the UI thread; the message is handled later on that thread.
		Handler handler = new Handler() {  
		    @Override  
		    public void handleMessage(Message msg) {  
		        switch (msg.what) {  
		        case HANDLER_GOTO_UMENG_FEEDBACK:  
		            // 处理信息  
		            Log.e("ronlog", "static Function is OK - By Corwin");
		            break;  
		        }  
		        super.handleMessage(msg);  
		    }  
		};
		handler.sendMessage(msg);
	}
	
	/**
	 * Meant to be paired with activityResume, called from the Activity's onPause and onResume.
	 */
	public void activityPause(){
		//用于时长统计
		MobclickAgent.onPause(mActivity);
	}
	
	public void activityResume(){
		//用于 时长统计
		MobclickAgent.onResume(mActivity);
	}
}
